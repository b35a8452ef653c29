// Stand-in for the Facebook SDK (not served): lets the app's code run.
package com.facebook;

/** Outcome of a Facebook operation such as a login. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
