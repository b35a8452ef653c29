// Stand-in for the YouTube Android Player API (not served): lets the app's code run.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

/**
 * The player every initialize() hands out: it only records what it was asked to do (which video,
 * from where, playing or not), so a test can read it.
 */
public class StandInPlayer implements YouTubePlayer {
    public String videoId;
    public int timeMillis;
    public boolean playing;

    /** Initialization succeeds on the main thread, after the caller's current step, as the service does. */
    static void initialize(final Provider provider, final OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(provider, new StandInPlayer(), false);
            }
        });
    }

    @Override
    public void loadVideo(String videoId) {
        loadVideo(videoId, 0);
    }

    @Override
    public void loadVideo(String videoId, int timeMillis) {
        this.videoId = videoId;
        this.timeMillis = timeMillis;
        playing = true;
    }

    @Override
    public void cueVideo(String videoId, int timeMillis) {
        this.videoId = videoId;
        this.timeMillis = timeMillis;
        playing = false;
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void release() {
        playing = false;
    }

    @Override
    public int getCurrentTimeMillis() {
        return timeMillis;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
    }
}
