// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.ads;

/** Size of a banner. */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
