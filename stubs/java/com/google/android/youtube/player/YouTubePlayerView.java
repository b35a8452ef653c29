// Stand-in for the YouTube Android Player API (not served): lets the app's code run.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/** An empty view; initialize() succeeds with a StandInPlayer. */
public class YouTubePlayerView extends ViewGroup implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        StandInPlayer.initialize(this, listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
