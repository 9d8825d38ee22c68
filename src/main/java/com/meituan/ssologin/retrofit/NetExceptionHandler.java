package com.meituan.ssologin.retrofit;

/**
 * Errors of the SSO requests.
 */
public class NetExceptionHandler {

    /** A request error with the message to show. */
    public static class ResponseException extends RuntimeException {
        public String getCustomMessage() {
            return getMessage();
        }
    }
}
