// Stand-in for Fast Android Networking (not served): real HTTP through OkHttp 2.
package com.androidnetworking.error;

/** A failed request: an HTTP error status with its body, or a connection error. */
public class ANError extends Exception {
    private int errorCode = 0;
    private String errorBody;
    private String errorDetail;

    public ANError(int errorCode, String errorBody) {
        super("HTTP " + errorCode);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = "responseFromServerError";
    }

    public ANError(Throwable cause) {
        super(cause);
        this.errorDetail = "connectionError";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
