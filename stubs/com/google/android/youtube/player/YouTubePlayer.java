// Stand-in for the video service library, which no registry serves: a player that keeps what it
// is told, with the names that YouTubePlayerActivity calls. It plays nothing.
package com.google.android.youtube.player;

/**
 * In the library YouTubePlayer is an interface; this stub is a final class whose calls only set
 * fields.
 */
public final class YouTubePlayer {
    public static final int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;
    public static final int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

    public interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(YouTubeInitializationResult result);
    }

    public int fullscreenFlags;
    public String videoId;
    private boolean fullscreen;
    public boolean released;
    private boolean playing;
    private OnFullscreenListener fullscreenListener;

    public void addFullscreenControlFlag(int fullscreenFlag) {
        fullscreenFlags |= fullscreenFlag;
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    /** Loads the video and plays it. */
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        playing = false;
        released = true;
    }

    void toggleFullscreen() {
        fullscreen = !fullscreen;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }
}
