// Stand-in for the Facebook SDK (not served): lets the app's code run.
package com.facebook;

/** A Facebook access token. */
public class AccessToken {
}
