// Stand-in for the Facebook SDK (not served): lets the app's code run.
package com.facebook;

/** A Facebook SDK error. */
public class FacebookException extends RuntimeException {
}
