// Stand-in for the Facebook SDK (not served): lets the app's code run.
package com.facebook.login;

import com.facebook.AccessToken;

/** A successful Facebook login. */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
