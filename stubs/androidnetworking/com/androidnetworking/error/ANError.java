/*
 * Stand-in for Fast Android Networking (see AndroidNetworking): a failed request. The code is the
 * HTTP status (0 when no answer came); the detail names the failure, "ServerError" for a 5xx
 * answer or the exception's class, e.g. SocketTimeoutException.
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ANError(int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(cause != null ? cause.toString() : errorDetail, cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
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
