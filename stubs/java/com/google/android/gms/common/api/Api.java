// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.common.api;

/** A Play services API a client can be built with. */
public class Api<O> {
    private final boolean requiresSignIn;

    /** requiresSignIn: connecting needs a signed-in Google account (none exists here). */
    public Api(boolean requiresSignIn) {
        this.requiresSignIn = requiresSignIn;
    }

    boolean requiresSignIn() {
        return requiresSignIn;
    }
}
