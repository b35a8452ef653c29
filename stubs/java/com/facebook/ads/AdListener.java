// Stand-in for Facebook Audience Network (not served): lets the app's code run.
package com.facebook.ads;

/** Ad events. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
