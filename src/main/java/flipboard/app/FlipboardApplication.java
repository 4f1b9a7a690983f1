/*
 * Sets up process-wide singletons when the application starts: its own static instance, a new
 * FlipboardManager, app-state tracking, and the screenshot creator sized to the display.
 */
package flipboard.app;

import android.app.Application;
import android.util.DisplayMetrics;

import flipboard.gui.flipping.ViewScreenshotCreator;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AppStateHelper;

public class FlipboardApplication extends Application {
    public static FlipboardApplication instance;

    public boolean pinchToCloseEnabled = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FlipboardManager.instance = new FlipboardManager();
        // The app-state tracking comes first, since the screenshot creator observes it.
        AppStateHelper.initialize(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The display's pixel size at startup, e.g. 1080 by 1920; FlipTransitionBase later passes
        // its own size through updateSize.
        ViewScreenshotCreator.initialize(metrics.widthPixels, metrics.heightPixels);
    }
}
