// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

/** Push registration: no push service here, so registration yields no token (""). */
public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        return "";
    }
}
