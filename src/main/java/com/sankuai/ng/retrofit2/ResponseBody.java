package com.sankuai.ng.retrofit2;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import okio.BufferedSource;
import okio.Okio;

/**
 * The body of a response, read once.
 */
public abstract class ResponseBody implements Closeable {

    /**
     * The Content-Type, or null.
     */
    public abstract String contentType();

    /**
     * The length in bytes, or -1 if unknown.
     */
    public abstract long contentLength();

    public abstract InputStream byteStream();

    public BufferedSource source() {
        return Okio.buffer(Okio.source(byteStream()));
    }

    public final byte[] bytes() throws IOException {
        BufferedSource source = source();
        try {
            return source.readByteArray();
        } finally {
            close();
        }
    }

    /**
     * The body as text, in the charset of the Content-Type or else UTF-8.
     */
    public final String string() throws IOException {
        Charset charset = Charset.forName("UTF-8");
        MediaType mediaType = MediaType.parse(contentType());
        if (mediaType != null) {
            charset = mediaType.charset(charset);
        }
        return new String(bytes(), charset);
    }

    @Override
    public void close() {
        try {
            byteStream().close();
        } catch (IOException ignored) {
        }
    }

    public static ResponseBody create(final byte[] content, final String contentType) {
        return new ResponseBody() {
            private final InputStream stream = new java.io.ByteArrayInputStream(content);

            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return content.length;
            }

            @Override
            public InputStream byteStream() {
                return stream;
            }
        };
    }
}
