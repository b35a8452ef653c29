// Stand-in for the YouTube Android Player API (not served): lets the app's code run.
package com.google.android.youtube.player;

/** The player handed to OnInitializedListener; the stand-in plays nothing. */
public interface YouTubePlayer {

    void loadVideo(String videoId);

    void loadVideo(String videoId, int timeMillis);

    void cueVideo(String videoId, int timeMillis);

    void pause();

    void release();

    int getCurrentTimeMillis();

    boolean isPlaying();

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    /**
     * This enum has no constants here, unlike the real one, so onError can never be given a
     * reason.
     */
    enum ErrorReason {
    }
}
