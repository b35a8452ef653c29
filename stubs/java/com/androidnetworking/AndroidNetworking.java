// Stand-in for Fast Android Networking (not served): real HTTP through OkHttp 2.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/** Entry point: holds the HTTP client and starts request builders. */
public class AndroidNetworking {
    private static OkHttpClient client;

    public static void initialize(Context context) {
        OkHttpClient c = new OkHttpClient();
        c.setConnectTimeout(60, TimeUnit.SECONDS);
        c.setReadTimeout(60, TimeUnit.SECONDS);
        c.setWriteTimeout(60, TimeUnit.SECONDS);
        client = c;
    }

    /** Same, with a client of the caller's own (timeouts, interceptors). */
    public static void initialize(Context context, OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            initialize(null);
        }
        return client;
    }
}
