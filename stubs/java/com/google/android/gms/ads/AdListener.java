// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.ads;

/** Ad events; all empty by default. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
