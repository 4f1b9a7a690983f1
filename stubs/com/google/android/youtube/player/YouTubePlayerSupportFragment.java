// Stand-in for the video service library, which no registry serves: the player fragment, with
// the names that YouTubePlayerActivity calls. It asks the device for the service app as the real
// one does, and its view is a plain player area.
package com.google.android.youtube.player;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.internal.ServiceIntents;

public class YouTubePlayerSupportFragment extends Fragment {
    // The oldest service app version that the player works with.
    public static final int MIN_SERVICE_VERSION = 1000;

    private String key;
    private YouTubePlayer.OnInitializedListener listener;
    private YouTubePlayer player;
    private boolean started;

    /** Initialises the player for the listener once the fragment has started. */
    public void initialize(String key, YouTubePlayer.OnInitializedListener listener) {
        this.key = key;
        this.listener = listener;
        initializeIfStarted();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The library fragment shows the video player here; this stub shows a black area whose
        // click toggles fullscreen.
        View playerArea = new View(getActivity());
        playerArea.setBackgroundColor(Color.BLACK);
        playerArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.toggleFullscreen();
                }
            }
        });
        return playerArea;
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        initializeIfStarted();
    }

    @Override
    public void onStop() {
        started = false;
        super.onStop();
    }

    private void initializeIfStarted() {
        if (!started || listener == null) {
            return;
        }
        // Each call of initialize(key, listener) initialises once.
        YouTubePlayer.OnInitializedListener initializedListener = listener;
        listener = null;
        YouTubeInitializationResult result = checkService();
        if (result == YouTubeInitializationResult.SUCCESS) {
            player = new YouTubePlayer();
            // This stand-in keeps no player state, so no player is ever restored.
            initializedListener.onInitializationSuccess(player, false);
        } else {
            initializedListener.onInitializationFailure(result);
        }
    }

    private YouTubeInitializationResult checkService() {
        try {
            PackageInfo service = getActivity().getPackageManager().getPackageInfo(ServiceIntents.getServicePackage(getActivity()), 0);
            if (!service.applicationInfo.enabled) {
                return YouTubeInitializationResult.SERVICE_DISABLED;
            }
            if (service.versionCode < MIN_SERVICE_VERSION) {
                return YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return YouTubeInitializationResult.SERVICE_MISSING;
        }
        // This stub rejects only an empty key, unlike the library, which checks the key itself.
        return key.isEmpty() ? YouTubeInitializationResult.DEVELOPER_KEY_INVALID : YouTubeInitializationResult.SUCCESS;
    }
}
