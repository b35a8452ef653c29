// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.common.api;

/** An OAuth scope. */
public class Scope {

    public Scope(String scopeUri) {
    }
}
