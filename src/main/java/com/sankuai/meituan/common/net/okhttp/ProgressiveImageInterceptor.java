/*
 * Wraps every response body so that, after each read, the read buffer goes through a static
 * OkioChunkExtractor. Any chunk it returns is passed to a progressiveLoader, created per body from
 * the URL and content length. This loader work runs only when the loader exists and its c()
 * returns true. The byte count of each read is returned to the caller as it came from the
 * delegate.
 */
package com.sankuai.meituan.common.net.okhttp;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressiveImageInterceptor implements Interceptor {

    /**
     * One extractor is shared by every body and every thread for the life of the class.
     */
    private static OkioChunkExtractor progressiveDecoder = new OkioChunkExtractor();

    @Override
    public Response intercept(Chain chain) throws IOException {
        String uurl = chain.request().urlString();
        final Response originalResponse = chain.proceed(chain.request());
        return originalResponse.newBuilder().body(new ProgressiveBody(originalResponse.body(), uurl)).build();
    }

    private static final class ProgressiveBody extends ResponseBody {
        private com.squareup.picasso.progressive.i progressiveLoader;
        private final ResponseBody delegate;
        private BufferedSource bodySource;

        public ProgressiveBody(ResponseBody responseBody, String urls) {
            this.delegate = responseBody;
            try {
                // If contentLength throws, the loader stays null and every read passes straight
                // through.
                this.progressiveLoader = new com.squareup.picasso.progressive.i(urls, this.contentLength());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (bodySource == null) {
                try {
                    bodySource = Okio.buffer(wrapSource(delegate.source()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bodySource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long sz = super.read(sink, byteCount);

                    // The read happens first, so sz always comes from the delegate. Chunk work is
                    // skipped when there is no loader or when c() returns false.
                    if (progressiveLoader == null || !progressiveLoader.c()) {
                        return sz;
                    }

                    com.squareup.picasso.progressive.o chunk = null;
                    try {
                        chunk = progressiveDecoder.extractChunk(sink);
                    } catch (OutOfMemoryError e) {
                        progressiveLoader.b();

                        chunk = progressiveDecoder.extractChunk(sink);
                    }

                    // A null chunk from the extractor is skipped.
                    if (progressiveLoader != null && chunk != null) {
                        progressiveLoader.a(chunk);
                    }

                    return sz;
                }
            };
        }
    }
}
