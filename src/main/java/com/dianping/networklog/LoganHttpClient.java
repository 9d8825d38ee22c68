/*
 * Sends POST requests for the logging code and returns the response body as bytes. getInstance
 * hands out one shared client: the static instance field when it is set, otherwise a default built
 * lazily by a holder class. Each client opens its connections through a ConnectionFactory, so a
 * caller can supply its own connections. doPostRequest resolves relative paths with buildUrl and
 * streams the request body through a pooled buffer. It reads the body only on HTTP 200, so any
 * other status or any exception yields null.
 */
package com.dianping.networklog;

import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.meituan.metrics.traffic.hurl.ConnectionWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Http client used by Logan
 */
public class LoganHttpClient {

    /**
     * Supplies the connection for a URL; doPostRequest calls it once per request, after the URL is
     * built and before headers are added.
     */
    interface ConnectionFactory {
        HttpURLConnection openConnection(URL url) throws IOException;
    }

    private static class DefaultConnectionFactory implements ConnectionFactory {
        @Override
        public HttpURLConnection openConnection(URL url) throws IOException {
            // The cast throws if the wrapped connection is not an HttpURLConnection; doPostRequest
            // catches that and returns null.
            return (HttpURLConnection) ConnectionWrapper.wrap(url.openConnection());
        }
    }

    // When set, takes precedence over the shared holder instance.
    private static LoganHttpClient instance;

    /**
     * Shared by all clients; each doPostRequest takes one buffer before its try block, uses it for
     * both upload and response reads, and gives it back in finally.
     */
    private static final ByteArrayPool bufferPool = new ByteArrayPool(1024);

    private ConnectionFactory connectionFactory;

    public LoganHttpClient() {
        this(new DefaultConnectionFactory());
    }

    public LoganHttpClient(ConnectionFactory factory) {
        connectionFactory = factory;
    }

    /**
     * The static instance field wins whenever it is non-null; otherwise the holder class creates
     * the default client the first time it is touched, under Java class initialization rules.
     */
    public static LoganHttpClient getInstance() {
        if (instance != null) {
            return instance;
        }
        return InstanceHolder.instance;
    }

    @VisibleForTesting
    String buildUrl(String uri) {
        String host;
        if (LogConfig.isTestEnv) {
            host = "http://logs.test.example/";
        } else {
            host = "https://logs.example/";
        }
        if ((!uri.startsWith("http://")) && (!uri.startsWith("https://"))) {
            if (uri.startsWith("/")) {
                host += uri.substring(1);
            } else {
                host += uri;
            }
            uri = host;
        }
        return uri;
    }

    public byte[] doPostRequest(String uri, InputStream inputStream, Map<String, String> headers) {
        if (uri == null) {
            return null;
        }

        uri = buildUrl(uri);
        if (LogConfig.isDebug) {
            Log.d("LoganHttpClient", "[doPostRequest] " + uri);
            Log.d("LoganHttpClient", "[doPostRequest] " + headers);
        }
        byte[] buffer = bufferPool.acquire(1024);
        HttpURLConnection conn = null;
        OutputStream outputStream = null;
        InputStream responseStream = null;

        byte[] bytes = null;

        try {
            URL url = new URL(uri);
            conn = connectionFactory.openConnection(url);
            if (headers != null) {
                for (Map.Entry<String, String> next : headers.entrySet()) {
                    conn.addRequestProperty(next.getKey(), next.getValue());
                }
            }

            // Both values are milliseconds, so connecting and each read may each wait up to 30
            // seconds.
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");

            // With no body stream no output is opened, and the POST goes out with an empty body
            // when getResponseCode connects.
            if (inputStream != null) {
                conn.setDoOutput(true);
                outputStream = conn.getOutputStream();
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            }

            // This call sends the request and blocks for the status, so connection failures and
            // timeouts usually surface here as exceptions.
            int responseCode = conn.getResponseCode();
            if (LogConfig.isDebug) {
                Log.d("LoganHttpClient", "[doPostRequest] resp code: " + responseCode);
            }

            // Only 200 counts as success; 201, 204 or a redirect leave bytes null, just like a
            // failure.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream bufferOut = new ByteArrayOutputStream();
                responseStream = conn.getInputStream();
                int read;
                while ((read = responseStream.read(buffer)) != -1) {
                    bufferOut.write(buffer, 0, read);
                }
                bytes = bufferOut.toByteArray();
            }
        } catch (Exception e) {
            if (LogConfig.isDebug) {
                Log.w("LoganHttpClient", "network error", e);
            }
        } finally {
            bufferPool.release(buffer);
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(responseStream);
            FileUtils.closeQuietly(inputStream);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bytes;
    }

    private static class InstanceHolder {
        static final LoganHttpClient instance = new LoganHttpClient();
    }
}
