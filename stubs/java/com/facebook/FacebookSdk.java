// Stand-in for the Facebook SDK (not served): lets the app's code run.
package com.facebook;

import android.content.Context;

/** SDK initialisation; always succeeds. */
public final class FacebookSdk {

    public static synchronized void sdkInitialize(Context context) {
    }
}
