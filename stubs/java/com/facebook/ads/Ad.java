// Stand-in for Facebook Audience Network (not served): lets the app's code run.
package com.facebook.ads;

/** Any Audience Network ad. */
public interface Ad {
}
