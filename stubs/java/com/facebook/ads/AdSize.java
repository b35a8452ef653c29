// Stand-in for Facebook Audience Network (not served): lets the app's code run.
package com.facebook.ads;

/** Size of a banner. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
