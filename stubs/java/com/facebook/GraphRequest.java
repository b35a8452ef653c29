// Stand-in for the Facebook SDK (not served): lets the app's code run.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * A Graph API request; there is no Graph API here: a "me" request is answered (on the main thread)
 * only with the person a run hands in as {@link #me}, else never.
 */
public class GraphRequest {
    /** The Graph "me" fields of the person signed in to Facebook, handed in by a run; null: nobody. */
    public static JSONObject me;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final GraphJSONObjectCallback callback;

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        final JSONObject answer = me;
        if (answer != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted(answer, new GraphResponse(answer));
                }
            });
        }
    }
}
