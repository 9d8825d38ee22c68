package com.sankuai.ng.retrofit2;

import java.nio.charset.Charset;

/**
 * A Content-Type value; parsing is handed to OkHttp's MediaType.
 */
public final class MediaType {
    private final okhttp3.MediaType delegate;

    private MediaType(okhttp3.MediaType delegate) {
        this.delegate = delegate;
    }

    /**
     * Null when the string is not a well-formed media type.
     */
    public static MediaType parse(String string) {
        if (string == null) {
            return null;
        }
        okhttp3.MediaType mediaType = okhttp3.MediaType.parse(string);
        return mediaType == null ? null : new MediaType(mediaType);
    }

    public Charset charset() {
        return delegate.charset();
    }

    public Charset charset(Charset defaultValue) {
        return delegate.charset(defaultValue);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
