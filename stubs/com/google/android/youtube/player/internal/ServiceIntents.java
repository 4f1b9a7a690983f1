// Stand-in for the video service library, which no registry serves: where the service app is and
// the Intents that fix it, with the names that YouTubePlayerActivity calls.
package com.google.android.youtube.player.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class ServiceIntents {
    /** The service app's package. */
    public static String getServicePackage(Context context) {
        return "com.google.android.youtube";
    }

    /** The settings screen of an app, where it can be enabled. */
    public static Intent createSettingsIntent(String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
    }

    /** The store page of an app, to install or update it. */
    public static Intent createStoreIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }
}
