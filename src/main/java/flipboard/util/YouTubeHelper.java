/*
 * Makes the video player fragment and starts its initialisation; the listener then receives
 * onInitializationSuccess or onInitializationFailure. The youtube log is created disabled, so its
 * info lines stay silent unless it is switched on.
 */
package flipboard.util;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class YouTubeHelper {
    public static final Log log = Log.getLog("youtube");

    /**
     * Initialised with the same key that YouTubePlayerActivity uses when it tries again.
     */
    public static YouTubePlayerSupportFragment createPlayerFragment(YouTubePlayer.OnInitializedListener listener) {
        YouTubePlayerSupportFragment fragment = new YouTubePlayerSupportFragment();
        fragment.initialize("YOUR_YOUTUBE_DEVELOPER_KEY", listener);
        return fragment;
    }
}
