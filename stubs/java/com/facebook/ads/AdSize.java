// Stand-in for Facebook Audience Network (not served): lets the app's code run.
package com.facebook.ads;

/** Size of a banner. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
