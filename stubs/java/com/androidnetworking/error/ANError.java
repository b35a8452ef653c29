// Stand-in for Fast Android Networking (not served): real HTTP through OkHttp 2.
package com.androidnetworking.error;

/** A failed request: an HTTP error status, or a connection error. */
public class ANError extends Exception {

    public ANError(int errorCode) {
        super("HTTP " + errorCode);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
