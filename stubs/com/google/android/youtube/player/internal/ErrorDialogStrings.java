// Stand-in for the video service library, which no registry serves: the texts of its start-up
// dialogs, with the names that YouTubePlayerActivity reads.
package com.google.android.youtube.player.internal;

import android.content.Context;

public final class ErrorDialogStrings {
    public final String serviceMissingTitle = "Get the video app";
    public final String serviceMissingMessage = "This app needs the video app, which is not on this device.";
    public final String serviceMissingButton = "Get the app";
    public final String serviceDisabledTitle = "Enable the video app";
    public final String serviceDisabledMessage = "This app needs the video app, which is disabled.";
    public final String serviceDisabledButton = "Enable the app";
    public final String serviceUpdateTitle = "Update the video app";
    public final String serviceUpdateMessage = "This app needs a newer version of the video app.";
    public final String serviceUpdateButton = "Update the app";

    public ErrorDialogStrings(Context context) {
    }
}
