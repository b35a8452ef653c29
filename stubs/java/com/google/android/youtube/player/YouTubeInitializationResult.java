// Stand-in for the YouTube Android Player API (not served): lets the app's code run.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID
}
