// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.analytics;

import java.util.Map;

/** Screen tracker; hits are dropped. */
public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
    }
}
