// Stand-in for Fast Android Networking (not served): real HTTP through OkHttp 2.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** One HTTP request, run asynchronously; the answer is delivered on the main thread. */
public class ANRequest {
    private final Request request;

    private ANRequest(Request request) {
        this.request = request;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        AndroidNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(new ANError(e));
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final int code = response.code();
                final String body = response.body().string();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code < 200 || code >= 300) {
                            // A non-2xx answer gives an error that holds the status only in its
                            // message and drops the body, unlike the library's ANError, which
                            // carries the error code and body.
                            listener.onError(new ANError(code));
                            return;
                        }
                        JSONObject json;
                        try {
                            json = new JSONObject(body);
                        } catch (JSONException e) {
                            listener.onError(new ANError(e));
                            return;
                        }
                        listener.onResponse(json);
                    }
                });
            }
        });
    }

    /** Builds a form-encoded POST. */
    public static class PostRequestBuilder {
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        /**
         * The priority is ignored in this stub, so requests are not ordered by it; Fast Android
         * Networking uses it to order the requests it runs.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> e : bodyParameters.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            Request.Builder builder = new Request.Builder().url(url).post(form.build());
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
            return new ANRequest(builder.build());
        }
    }
}
