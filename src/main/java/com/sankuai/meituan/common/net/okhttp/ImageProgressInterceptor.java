/*
 * Wraps every response body so that each read goes through a counting source. That source calls
 * progressListener.a with the request URL, the bytes read so far, the delegate's content length
 * and an end-of-stream flag. A first call with 0 bytes and false is made when the body is built,
 * before any read.
 */
package com.sankuai.meituan.common.net.okhttp;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.picasso.ac;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 图片进度拦截器
 */
public class ImageProgressInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String uurl = chain.request().urlString();
        final Response originalResponse = chain.proceed(chain.request());
        return originalResponse.newBuilder().body(new ProgressBody(originalResponse.body(), uurl)).build();
    }

    private static final class ProgressBody extends ResponseBody {
        private final String url;
        private final ResponseBody delegate;
        private final ac.c progressListener;
        private BufferedSource bodySource;

        public ProgressBody(ResponseBody responseBody, String urls) {
            this.delegate = responseBody;
            this.progressListener = ac.a();
            this.url = urls;
            try {
                // contentLength comes from the delegate. If it throws, the stack trace is only
                // printed and the initial call is skipped.
                progressListener.a(url, 0, this.contentLength(), false);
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
            // The wrapped source is built once and reused. If delegate.source() throws, null is
            // returned and the next call tries again.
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
                long bytesRead = 0;
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long sz = super.read(sink, byteCount);
                    // A read result of -1 adds nothing. Reads of 4096, 4096 and 1200 followed by
                    // -1 pass totals of 4096, 8192, 9392, and finally 9392 with the flag true.
                    bytesRead += sz != -1 ? sz : 0;
                    progressListener.a(url, bytesRead, contentLength(), sz == -1);
                    return sz;
                }
            };
        }
    }
}
