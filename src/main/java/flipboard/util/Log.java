/*
 * Each getLog call makes a new, disabled log whose name becomes the android.util.Log tag; only
 * main is switched on, in the static block. Messages are formatted through Format's fixed locale.
 */
package flipboard.util;

import flipboard.toolbox.Format;

/**
 * A named log over android.util.Log. Info lines are written only while the log is enabled;
 * errors always are.
 */
public class Log {
    public static final Log main = getLog("main");

    static {
        main.enabled = true;
    }

    public boolean enabled;
    private final String name;

    private Log(String name) {
        this.name = name;
    }

    public static Log getLog(String name) {
        return new Log(name);
    }

    public final void info(String format, Object... args) {
        if (enabled) {
            // Formatting happens only inside the check, so a disabled log skips its cost.
            android.util.Log.i(name, Format.format(format, args));
        }
    }

    public final void error(Throwable t) {
        android.util.Log.e(name, t.toString(), t);
    }
}
