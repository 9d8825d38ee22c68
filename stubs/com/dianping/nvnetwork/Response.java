/*
 * Stand-in for the NV network SDK's response (com.dianping.nvnetwork; the maker's network SDK, not
 * served by any registry): status code, body bytes, headers, and the error of a failed call.
 */
package com.dianping.nvnetwork;

import java.util.HashMap;

public class Response {

    private final int statusCode;
    private final byte[] result;
    private final HashMap<String, String> headers;
    private final int errorCode;
    private final Object error;

    private Response(Builder builder) {
        this.statusCode = builder.statusCode;
        this.result = builder.result;
        this.headers = builder.headers;
        this.errorCode = builder.errorCode;
        this.error = builder.error;
    }

    public int statusCode() {
        return statusCode;
    }

    public byte[] result() {
        return result;
    }

    public HashMap<String, String> headers() {
        return headers;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private int statusCode;
        private byte[] result;
        private HashMap<String, String> headers = new HashMap<>();
        private int errorCode;
        private Object error;

        public Builder() {
        }

        Builder(Response response) {
            this.statusCode = response.statusCode;
            this.result = response.result;
            this.headers = new HashMap<>(response.headers);
            this.errorCode = response.errorCode;
            this.error = response.error;
        }

        public Builder statusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder errorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder error(Object error) {
            this.error = error;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
