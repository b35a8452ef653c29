// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.common.api;

/** An OAuth scope. */
public class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
