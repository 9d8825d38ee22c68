package com.sankuai.ng.retrofit2;

import java.net.URI;
import java.util.Set;

/**
 * An http or https URL; parsing and building are handed to OkHttp's HttpUrl.
 */
public final class HttpUrl {
    private final okhttp3.HttpUrl delegate;

    private HttpUrl(okhttp3.HttpUrl delegate) {
        this.delegate = delegate;
    }

    /**
     * Null when the string is not a well-formed http or https URL.
     */
    public static HttpUrl parse(String url) {
        if (url == null) {
            return null;
        }
        okhttp3.HttpUrl httpUrl = okhttp3.HttpUrl.parse(url);
        return httpUrl == null ? null : new HttpUrl(httpUrl);
    }

    public boolean isHttps() {
        return delegate.isHttps();
    }

    public String host() {
        return delegate.host();
    }

    public String path() {
        return delegate.encodedPath();
    }

    public String encodedPath() {
        return delegate.encodedPath();
    }

    public String encodedQuery() {
        return delegate.encodedQuery();
    }

    public String queryParameter(String name) {
        return delegate.queryParameter(name);
    }

    public Set<String> queryParameterNames() {
        return delegate.queryParameterNames();
    }

    public URI uri() {
        return delegate.uri();
    }

    public Builder newBuilder() {
        return new Builder(delegate.newBuilder());
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    public static final class Builder {
        private final okhttp3.HttpUrl.Builder delegate;

        public Builder() {
            this(new okhttp3.HttpUrl.Builder());
        }

        private Builder(okhttp3.HttpUrl.Builder delegate) {
            this.delegate = delegate;
        }

        public Builder scheme(String scheme) {
            delegate.scheme(scheme);
            return this;
        }

        public Builder host(String host) {
            delegate.host(host);
            return this;
        }

        public Builder port(int port) {
            delegate.port(port);
            return this;
        }

        /**
         * Replaces the whole path, e.g. "/api/v1/a".
         */
        public Builder path(String path) {
            delegate.encodedPath(path.startsWith("/") ? path : "/" + path);
            return this;
        }

        public Builder addQueryParameter(String name, String value) {
            delegate.addQueryParameter(name, value);
            return this;
        }

        public HttpUrl build() {
            return new HttpUrl(delegate.build());
        }
    }
}
