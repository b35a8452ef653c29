// Stand-in for Facebook Audience Network (not served): lets the app's code run.
package com.facebook.ads;

/** Events of a full-screen ad. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
