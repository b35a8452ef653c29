// Stand-in for the Facebook SDK (not served): lets the app's code run.
package com.facebook;

import org.json.JSONObject;

/** Answer of a Graph API request. */
public class GraphResponse {
    private final JSONObject jsonObject;

    public GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
