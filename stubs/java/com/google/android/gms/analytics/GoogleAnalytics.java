// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.analytics;

import android.content.Context;

/** Analytics entry point; hits are dropped. */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
