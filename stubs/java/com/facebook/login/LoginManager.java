// Stand-in for the Facebook SDK (not served): lets the app's code run.
package com.facebook.login;

/** Facebook login state; nobody is ever logged in here. */
public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
    }
}
