/*
 * Repeats a request when the chain fails with an end-of-stream or socket timeout error, and adds a
 * Connection: close header to each repeat. intercept loops over chain.proceed and asks shouldRetry
 * to classify each failure. The retry count is a local variable, so each intercept call starts
 * from zero and requests share no state.
 */
package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.common.log.Log2;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.raw.RawResponse;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * @des 出现EOFException或超时时，带上Connection: close重新发起请求，不再复用原连接
 */
public class RetryOnEofInterceptor implements Interceptor {
    private static final String TAG = "HTTP|SocketEOFInterceptor";

    /**
     * Upper bound on the retries of a single request. With 3, the fourth retryable failure is
     * rethrown.
     */
    private static final int MAX_RETRIES = 3;

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Counts the retries already made for this one request.
        int retries = 0;
        while (true) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                // shouldRetry is checked first, so a non-retryable error leaves the counter
                // untouched and is rethrown at once. The post-increment compares the count before
                // it rises.
                if (shouldRetry(e) && retries++ < MAX_RETRIES) {
                    Log2.error(TAG, e);
                    Request.Builder builder = request.newBuilder();
                    builder.header("Connection", "close");
                    // The rebuilt request with the header replaces the local request, so every
                    // later attempt carries it too.
                    request = builder.build();
                    continue;
                } else {
                    throw e;
                }
            }
        }
    }

    private boolean shouldRetry(IOException e) {
        //EOFException or timeout
        boolean retry = false;
        // A timeout counts only when it is the thrown exception itself. For any other exception
        // the whole cause chain is searched for an EOFException, so an IOException wrapping an
        // EOFException is retried.
        if (e instanceof EOFException) {
            retry = true;
        } else if (e instanceof SocketTimeoutException) {
            retry = true;
        } else {
            Throwable cause = e.getCause();
            while (cause != null) {
                if (cause instanceof EOFException) {
                    retry = true;
                    break;
                } else {
                    cause = cause.getCause();
                }
            }
        }

        // The retry limit is applied per request in intercept.
        return retry;
    }
}
