/*
 * Stand-in for the NV network SDK's request (com.dianping.nvnetwork; the maker's network SDK, not
 * served by any registry): URL, method, headers, body stream and the tunnel options interceptors set.
 */
package com.dianping.nvnetwork;

import java.io.InputStream;
import java.util.HashMap;

public class Request {

    private final String url;
    private final String method;
    private final HashMap<String, String> headers;
    private final InputStream input;
    private final String catCommand;
    private final boolean failOver;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.input = builder.input;
        this.catCommand = builder.catCommand;
        this.failOver = builder.failOver;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public HashMap<String, String> headers() {
        return headers;
    }

    public InputStream input() {
        return input;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private HashMap<String, String> headers = new HashMap<>();
        private InputStream input;
        private String catCommand;
        private boolean failOver = true;

        public Builder() {
        }

        Builder(Request request) {
            this.url = request.url;
            this.method = request.method;
            this.headers = new HashMap<>(request.headers);
            this.input = request.input;
            this.catCommand = request.catCommand;
            this.failOver = request.failOver;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder input(InputStream input) {
            this.input = input;
            return this;
        }

        public Builder addHeaders(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder catCommand(String catCommand) {
            this.catCommand = catCommand;
            return this;
        }

        public Builder isFailOver(boolean failOver) {
            this.failOver = failOver;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
