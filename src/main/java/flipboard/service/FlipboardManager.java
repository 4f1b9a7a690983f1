/*
 * Holds the shared manager instance, which the application sets at startup, a default typeface,
 * and a check that the calling thread is the main one.
 */
package flipboard.service;

import android.graphics.Typeface;
import android.os.Looper;

import flipboard.util.Log;

public class FlipboardManager {
    public static FlipboardManager instance;

    public final Typeface typeface = Typeface.DEFAULT;

    /**
     * Views may only be touched on the main thread; a call from elsewhere is logged with its
     * stack.
     */
    public static void checkThread(String where) {
        // This only logs: the exception is never thrown and serves to carry the caller's stack
        // into the error line.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.main.error(new IllegalStateException(where + " called off the main thread"));
        }
    }
}
