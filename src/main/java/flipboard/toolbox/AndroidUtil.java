/*
 * View helpers; setVisibility compares first, so calling it on every event with the same value
 * changes nothing.
 */
package flipboard.toolbox;

import android.view.View;

public class AndroidUtil {
    /**
     * Sets the visibility only when it changes, so an unchanged view is not laid out again.
     */
    public static void setVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
