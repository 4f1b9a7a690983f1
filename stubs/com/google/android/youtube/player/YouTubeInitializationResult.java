// Stand-in for the video service library, which no registry serves: the start-up results, with
// the names that YouTubePlayerActivity calls.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public enum YouTubeInitializationResult {
    /**
     * The library's enum has more results than these five, such as NETWORK_ERROR.
     */
    SUCCESS, SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED, SERVICE_DISABLED, DEVELOPER_KEY_INVALID;

    /** A dialog button that starts the Intent which fixes the service, for result 1. */
    public static final class ErrorClickListener implements DialogInterface.OnClickListener {
        private final Activity activity;
        private final Intent intent;

        public ErrorClickListener(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.startActivityForResult(intent, 1);
        }
    }
}
