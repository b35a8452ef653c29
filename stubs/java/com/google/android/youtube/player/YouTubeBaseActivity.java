// Stand-in for the YouTube Android Player API (not served): lets the app's code run.
package com.google.android.youtube.player;

import android.app.Activity;

/** Host activity of YouTubePlayerView; nothing to add in the stand-in. */
public class YouTubeBaseActivity extends Activity {
}
