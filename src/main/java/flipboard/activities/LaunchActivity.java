/*
 * Launcher screen whose whole content is a FlipTransitionBase built in code, with no layout
 * resource.
 */
package flipboard.activities;

import android.app.Activity;
import android.os.Bundle;

import flipboard.gui.flipping.FlipTransitionBase;

public class LaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FlipTransitionBase(this));
    }
}
