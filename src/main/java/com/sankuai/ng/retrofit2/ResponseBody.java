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

    /**
     * Same as byteStream().
     */
    public InputStream source() {
        return byteStream();
    }

    public final byte[] bytes() throws IOException {
        BufferedSource source = Okio.buffer(Okio.source(byteStream()));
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

    public Builder newBuilder() {
        return new Builder().contentType(contentType()).contentLength(contentLength());
    }

    /**
     * Builds a body over a stream.
     */
    public static final class Builder {
        private String contentType;
        private long contentLength = -1;
        private InputStream source;

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder contentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder soure(InputStream source) {
            this.source = source;
            return this;
        }

        public ResponseBody build() {
            final String type = contentType;
            final long length = contentLength;
            final InputStream stream = source;
            if (stream == null) {
                throw new IllegalStateException("source == null");
            }
            return new ResponseBody() {
                @Override
                public String contentType() {
                    return type;
                }

                @Override
                public long contentLength() {
                    return length;
                }

                @Override
                public InputStream byteStream() {
                    return stream;
                }
            };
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
