// Stand-in for the Facebook SDK (not served): lets the app's code run.
package com.facebook.appevents;

import android.content.Context;

/** App-event logging; events are dropped. */
public class AppEventsLogger {

    public static void activateApp(Context context) {
    }
}
