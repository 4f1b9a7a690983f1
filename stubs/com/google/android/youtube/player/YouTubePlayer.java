// Stand-in for the video service library, which no registry serves: a player that keeps what it
// is told, with the names that YouTubePlayerActivity calls. It plays nothing.
package com.google.android.youtube.player;

public final class YouTubePlayer {
    public interface OnFullscreenListener {
        void a(boolean fullscreen);
    }

    public interface OnInitializedListener {
        void a(YouTubePlayer player, boolean wasRestored);

        void a(YouTubeInitializationResult result);
    }

    public int fullscreenFlags;
    public String videoId;
    private boolean fullscreen;
    public boolean released;
    private boolean playing;
    private OnFullscreenListener fullscreenListener;

    public void a(int fullscreenFlag) {
        fullscreenFlags |= fullscreenFlag;
    }

    public void a(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    /** Loads the video and plays it. */
    public void a(String videoId) {
        this.videoId = videoId;
        playing = true;
    }

    /** Pauses. */
    public void b() {
        playing = false;
    }

    /** Whether it is playing. */
    public boolean c() {
        return playing;
    }

    /** Releases the player. */
    public void a() {
        playing = false;
        released = true;
    }

    void toggleFullscreen() {
        fullscreen = !fullscreen;
        if (fullscreenListener != null) {
            fullscreenListener.a(fullscreen);
        }
    }
}
