/*
 * Callback used by AppStateHelper, which passes itself, the Message and null.
 */
package flipboard.toolbox;

public interface Observer {
    void onEvent(Object who, Object arg1, Object arg2);
}
