/*
 * Tracks page load timing for a web view. onPageStarted records the URL and a start time,
 * onPageFinished passes the elapsed milliseconds to reportLoadTime, and the error callbacks mark
 * an error instead. reportLoadTime builds a metric map and a host/path map, logs the host, path
 * and time, then clears the recorded URL and start time. As a result, only the first finish or
 * error after a start is measured.
 */
package com.sankuai.erp.mstore.business.knb;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;

import com.sankuai.meituan.android.knb.listener.OnWebClientListener;
import com.sankuai.ng.common.log.Log2;

import java.util.HashMap;
import java.util.Map;

public class PerformanceWebClient implements OnWebClientListener {


    private final String LOG_TAG = "PerformanceWebClient";

    private String pageUrl;
    private long pageStartTime;

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        Log2.debug(LOG_TAG, "shouldOverrideUrlLoading url : " + url);
        // Returning false leaves every navigation to the web view's default loading.
        return false;
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        Log2.debug(LOG_TAG, "onPageStarted url : " + url);
        this.pageUrl = url;
        this.pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPageFinished(String url) {
        Log2.debug(LOG_TAG, "onPageFinished url : " + url);
        // Elapsed time is now minus the start time; for example, a start at 1000 and a finish at
        // 1350 gives 350 ms.
        reportLoadTime(false, System.currentTimeMillis() - pageStartTime);

        String cookies = CookieManager.getInstance().getCookie(url);
        // Only whether a cookie string exists is logged, not its contents.
        Log2.debug(LOG_TAG, "onPageFinished cookie present : " + (cookies != null));
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        Log2.debug(LOG_TAG, "onReceivedError errorCode : " + errorCode + ", description : " + description + ", failingUrl : " + failingUrl);
        reportLoadTime(true, 0);
    }

    @Override
    public void onReceivedSslError(SslErrorHandler handler, SslError error) {
        Log2.debug(LOG_TAG, "onReceivedSslError error : " + error);
        reportLoadTime(true, 0);
    }


    private void reportLoadTime(boolean isError, long time) {
        // A null pageUrl means no page has started since the last report, so a repeated finish or
        // error callback is ignored.
        if (pageUrl == null) {
            return;
        }

        Map<String, Number> intValues = new HashMap<>();
        if (isError) {
            intValues.put("mobile.webview.error", 1);
        } else {
            intValues.put("mobile.webview.load", time);
        }

        Map<String, String> stringValues = new HashMap<>();
        String host = null, path = null;
        Uri uri = Uri.parse(pageUrl);
        host = uri.getHost();
        path = uri.getPath();
        Log2.info(LOG_TAG, "postLoadingTime -> " + "host : " + host + ", path : " + path + ", time : " + time);
        stringValues.put("host", host);
        stringValues.put("path", path);

        pageStartTime = 0;
        pageUrl = null;
    }
}
