// Stand-in for Fast Android Networking (not served): real HTTP through OkHttp 2.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

/** Receives, on the main thread, the JSON object answer or the error. */
public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
