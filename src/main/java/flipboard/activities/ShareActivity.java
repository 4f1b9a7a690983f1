/*
 * Passes its Intent's text on as a plain-text ACTION_SEND through the system chooser, then
 * finishes at once, so it never stays on screen behind the chooser.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands the text of its Intent to the system's share chooser.
 */
public class ShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra(Intent.EXTRA_TEXT));
        // A null title leaves the chooser's heading to the system; the send Intent travels inside
        // the chooser Intent as its EXTRA_INTENT.
        startActivity(Intent.createChooser(send, null));
        finish();
    }
}
