/*
 * Downloads a bundle URL asynchronously through one shared OkHttp client and streams a successful
 * body into a given file. downloadBundleFromURL enqueues the call. The OkHttp callback sends
 * network errors, cancellations and missing bodies to onFailure with code 888; otherwise it hands
 * the buffered body to processBundleResult. That method reports a non-200 status as a failure
 * whose code is the status and whose message includes the body text. On 200 it writes the file,
 * fills an MRNUrlModel with elapsed time and size, and calls onSuccess. Callbacks run on OkHttp's
 * background threads, not on the caller's thread.
 */
package com.meituan.android.mrn.update;

import com.facebook.infer.annotation.Assertions;
import com.meituan.android.mrn.utils.MRNLogUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okio.Okio;

@Deprecated
public class BundleDownloader {

    private static final String TAG = "MRNBundleDownloader";
    /**
     * Connect limit is 60,000 ms and read limit is 20,000 ms. The constructor sets the write
     * timeout to 0, which OkHttp treats as no limit.
     */
    private static final int CONNECT_TIMEOUT_MS = 60 * 1000;
    private static final int READ_TIMEOUT_MS = 20 * 1000;

    /**
     * 888 covers network, cancellation and processing errors; 889 covers a null response in
     * processBundleResult. -999 is stored as the model code when the written file is empty.
     */
    private static final int ERROR_CODE_DOWNLOAD = 888;
    private static final int ERROR_CODE_RESPONSE = 889;
    private static final int ERROR_CODE_EMPTY = -999;

    /**
     * Matches the boundary of a multipart/mixed content type.
     */
    private static final Pattern MULTIPART_BOUNDARY_PATTERN = Pattern.compile("multipart/mixed;.*boundary=\"([^\"]+)\"");

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile BundleDownloader instance;

    private final OkHttpClient httpClient;

    public static BundleDownloader getInstance() {
        if (instance == null) {
            synchronized (BundleDownloader.class) {
                if (instance == null) {
                    instance = new BundleDownloader();
                }
            }
        }
        return instance;
    }

    private BundleDownloader() {
        OkHttpClient client = new OkHttpClient();
        com.meituan.metrics.traffic.reflection.OkHttpTrafficHook.hook(client);
        this.httpClient = client;

        httpClient.setConnectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        httpClient.setWriteTimeout(0, TimeUnit.MILLISECONDS);
    }

    void downloadBundleFromURL(final String bundleURL, final File outputFile, final BundleDownloadCallback callback) {
        MRNLogUtils.log("[MRNBundleDownloader@downloadBundleFromURL]", bundleURL);
        final Request request = new Request.Builder()
                .url(bundleURL)
                .build();
        final com.squareup.okhttp.Call call = Assertions.assertNotNull(httpClient.newCall(request));
        // Taken before enqueue, so responseTime includes queue wait plus the time until the
        // response arrives. It is computed before the body is read, so the body transfer is not
        // counted.
        final long startTime = System.currentTimeMillis();
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                MRNLogUtils.log("[MRNBundleDownloader@onFailure]", ((e == null) ? " " : e.getMessage()));
                callback.onFailure(e, ERROR_CODE_DOWNLOAD);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                MRNLogUtils.log("[MRNBundleDownloader@onResponse]", response);
                try {
                    // A call cancelled after a response arrived is reported as a failure with 888.
                    if (call == null || call.isCanceled() || response == null || response.body() == null) {
                        callback.onFailure(new Exception("response is null"), ERROR_CODE_DOWNLOAD);
                        return;
                    }
                    String urlString = response.request().url().toString();
                    // Headers are passed as null, so the status used in processBundleResult is
                    // always response.code().
                    processBundleResult(urlString, startTime, null, response, Okio.buffer(response.body().source()), outputFile, callback);
                } catch (Throwable e) {
                    callback.onFailure(e, ERROR_CODE_DOWNLOAD);
                }
            }
        });
    }


    public void cancelCall(@javax.annotation.Nullable com.squareup.okhttp.Call call) {
        if (call != null) {
            call.cancel();
        }
    }

    private void processBundleResult(
            String urlString,
            long startTime,
            Map<String, String> headers,
            Response response,
            okio.BufferedSource body,
            File outputFile,
            BundleDownloadCallback callback) throws IOException {
        MRNLogUtils.log("[MRNBundleDownloader@processBundleResult]", urlString + "," + response);
        if (response == null) {
            callback.onFailure(new RuntimeException("response is null"), ERROR_CODE_RESPONSE);
            return;
        }

        // Prefer the status code from the X-Http-Status header if present
        int sc = response.code();
        // Used only when the header parses as an integer; otherwise the HTTP code stands.
        if (headers != null && headers.containsKey("X-Http-Status")) {
            try {
                sc = Integer.parseInt(headers.get("X-Http-Status"));
            } catch (NumberFormatException e) {
                // Ignore the error and just use the sc
            }
        }

        // Any status other than 200, such as 204 or 206, is a failure. Example: a 404 calls
        // onFailure with code 404 and the body text in the message.
        if (sc != 200) {
            // Read the error body as a string for the failure message
            String responseBodyString;
            try {
                responseBodyString = body.readUtf8();
            } finally {
                body.close();
            }
            MRNLogUtils.log("[MRNBundleDownloader@processBundleResult]", ": statusCode is not 200");
            callback.onFailure(new RuntimeException("The server returned response error code: " + sc + "\n\nURL: " + urlString + "\n\nBody:\n" + responseBodyString), sc);
            return;
        }

        final MRNUrlModel mrnUrlModel = new MRNUrlModel();
        // Elapsed milliseconds, truncated to int.
        mrnUrlModel.responseTime = (int) (System.currentTimeMillis() - startTime);

        okio.Sink sink = null;
        try {
            sink = Okio.sink(outputFile);
            body.readAll(sink);

            // Stays -1 if the file is missing afterwards. Example: 1234 bytes gives code 200,
            // while 0 bytes gives code -999. onSuccess is still called in both cases.
            int downloadSize = -1;
            if (outputFile != null && outputFile.exists() && outputFile.isFile()) {
                downloadSize = (int) outputFile.length();
            }
            mrnUrlModel.responseBytes = downloadSize;
            mrnUrlModel.code = downloadSize > 0 ? sc : ERROR_CODE_EMPTY;

            MRNLogUtils.log("[MRNBundleDownloader@processBundleResult]", ": success");
            callback.onSuccess(mrnUrlModel);

        } finally {
            // Closes the file sink, the response body and the buffered source so neither the file
            // nor the connection is left open.
            if (sink != null) {
                sink.close();
            }
            if (response.body() != null) {
                response.body().close();
            }
            if (body != null) {
                body.close();
            }
        }
    }
}
