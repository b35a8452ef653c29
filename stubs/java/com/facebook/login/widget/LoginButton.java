// Stand-in for the Facebook SDK (not served): lets the app's code run.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

import java.util.List;

/**
 * "Log in with Facebook" button: a plain button; no login flow exists here. A click succeeds only
 * when a run has handed in a signed-in person (GraphRequest.me).
 */
public class LoginButton extends Button {
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (GraphRequest.me != null && callback != null) {
            callback.onSuccess(new LoginResult(new AccessToken()));
        }
        return handled;
    }
}
