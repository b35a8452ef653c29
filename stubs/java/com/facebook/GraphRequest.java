// Stand-in for the Facebook SDK (not served): lets the app's code run.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

/** A Graph API request; there is no Graph API here, so it is never answered. */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private Bundle parameters;

    private GraphRequest() {
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest();
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
    }
}
