/*
 * Tags each request with a trace id query parameter and, for a known user, a userid header. The
 * URL first passes through UrlParamAppender.getValue, and a fresh random UUID is added as
 * __reqTraceID only when none is already present.
 */
package com.sankuai.meituan.common.net.okhttp;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.base.analyse.AnalyseUserInfo;
import com.sankuai.meituan.common.net.UrlParamAppender;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.UUID;

public class TraceIdInterceptor implements com.squareup.okhttp.Interceptor {

    private final UrlParamAppender urlProcessor;
    private final AnalyseUserInfo analytics;

    public TraceIdInterceptor(UrlParamAppender urlProcessor, AnalyseUserInfo analytics) {
        this.urlProcessor = urlProcessor;
        this.analytics = analytics;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origin = chain.request();
        // The ASCII form of the URI and the HTTPS flag are handed to appendTraceId, whose result
        // replaces the request URL.
        Request.Builder updatedRequest = origin.newBuilder().url(appendTraceId(origin.uri().toASCIIString(), origin.isHttps()));
        // A userId of 0 is treated as no user, so no header is added.
        if (analytics.userId != 0) {
            updatedRequest.addHeader("userid", String.valueOf(analytics.userId));
        }
        return chain.proceed(updatedRequest.build());
    }

    public String appendTraceId(String originUrl, boolean isHttps) {
        Uri uri = Uri.parse(urlProcessor.getValue(originUrl, isHttps));
        Uri.Builder uriBuilder = uri.buildUpon();
        // An existing non-empty __reqTraceID is kept, so a retried or pre-tagged URL keeps its id;
        // an empty value counts as absent and gets a new one.
        if (TextUtils.isEmpty(uri.getQueryParameter("__reqTraceID"))) {
            uriBuilder.appendQueryParameter("__reqTraceID", UUID.randomUUID().toString());
        }
        return uriBuilder.toString();
    }
}
