// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.analytics;

import java.util.Map;

/** Screen tracker; hits are dropped. */
public class Tracker {
    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
