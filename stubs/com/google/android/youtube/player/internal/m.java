// Stand-in for the video service library, which no registry serves: the texts of its start-up
// dialogs, with the names that YouTubePlayerActivity reads.
package com.google.android.youtube.player.internal;

import android.content.Context;

public final class m {
    public final String b = "Get the video app";
    public final String c = "This app needs the video app, which is not on this device.";
    public final String d = "Get the app";
    public final String e = "Enable the video app";
    public final String f = "This app needs the video app, which is disabled.";
    public final String g = "Enable the app";
    public final String h = "Update the video app";
    public final String i = "This app needs a newer version of the video app.";
    public final String j = "Update the app";

    public m(Context context) {
    }
}
