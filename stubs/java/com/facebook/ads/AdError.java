// Stand-in for Facebook Audience Network (not served): lets the app's code run.
package com.facebook.ads;

/** Why an ad did not load. */
public class AdError {
    public static final AdError NO_FILL = new AdError();
}
