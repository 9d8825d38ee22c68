/*
 * Builds WebView responses by running requests itself through HttpResponseUtil. For main-frame
 * requests it returns a page only when the HTML head can be replaced; otherwise it closes the body
 * and returns null. Other requests get a 204 reply when WebResourceRequestUtil builds option
 * headers for them. If not, they are forwarded with their parsed headers, content type and body,
 * and the result is returned. Subclasses change the target through getUrl and can add a request
 * hook through getOkHttpInterceptor.
 */
package com.sankuai.meituan.android.knb.proxy;

import android.support.annotation.ak;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sankuai.meituan.android.knb.proxy.util.HttpResponseUtil;
import com.sankuai.meituan.android.knb.proxy.util.ProxyBody;
import com.sankuai.meituan.android.knb.proxy.util.WebResourceRequestAnalysisHeaderData;
import com.sankuai.meituan.android.knb.proxy.util.WebResourceRequestUtil;
import com.sankuai.meituan.android.knb.proxy.util.WebResponseMimeAndHeader;
import com.squareup.okhttp.s;
import com.squareup.okhttp.z;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

abstract class AbsProxyManager {

    @ak(b = 21)
    public WebResourceResponse getProxyResponse(WebResourceRequest request) throws IOException {
        if (request.isForMainFrame()) {
            z rsp = null;
            // Failures are only printed, leaving rsp null for the checks below.
            try {
                rsp = HttpResponseUtil.executeHttp(request.getRequestHeaders(), getUrl(request), request.getMethod(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (HttpResponseUtil.canReplaceHtmlHead(rsp)) {
                InputStream inputStream = HttpResponseUtil.replaceHtmlHead(rsp);
                Map<String, String> headers = HttpResponseUtil.getHeaderMapAndSetCookies(rsp, request.getUrl().toString());
                // rsp.c() and rsp.e() fill the status code and reason phrase; cookies are handled
                // against the page URL, not against getUrl.
                WebResourceResponse webResourceResponse = new WebResourceResponse("text/html", "UTF-8", rsp.c(), rsp.e(), headers, inputStream);
                return webResourceResponse;
            }
            if (rsp != null) {
                // Closes the unused body stream before returning null.
                rsp.h().d().close();
            }
            return null;
        } else {
            Map<String, String> headersMap = WebResourceRequestUtil.buildOptionResponseHeader(request);
            if (headersMap != null) {
                // The reply has no body, with status 204, and carries only the headers built for
                // it.
                WebResourceResponse webResourceResponse = new WebResourceResponse("", "UTF-8", 204, "ok", headersMap, null);
                return webResourceResponse;
            } else {
                WebResourceRequestAnalysisHeaderData webResourceRequestAnalysisHeaderData = WebResourceRequestUtil.analysisHeader(request);
                z rsp = null;
                try {
                    rsp = HttpResponseUtil.executeHttp(webResourceRequestAnalysisHeaderData.requestHeaders, getUrl(request), request.getMethod(), new ProxyBody(webResourceRequestAnalysisHeaderData.contentType, webResourceRequestAnalysisHeaderData.body), getOkHttpInterceptor());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (rsp == null) {
                    return null;
                } else {
                    WebResponseMimeAndHeader webResponseMimeAndHeader = HttpResponseUtil.buildWebResponseMimeAndHeader(rsp);
                    // The body stream is handed to the WebResourceResponse open, so whoever reads
                    // the response must close it.
                    WebResourceResponse webResourceResponse = new WebResourceResponse(webResponseMimeAndHeader.getMime(), "UTF-8", rsp.c(), rsp.e(), webResponseMimeAndHeader.getHeadersMap(), rsp.h().d());
                    return webResourceResponse;
                }
            }
        }
    }

    @ak(b = 21)
    protected String getUrl(WebResourceRequest request) {
        return request.getUrl().toString();
    }

    /**
     * Null by default, so no extra hook is added to proxied sub-requests.
     */
    protected s getOkHttpInterceptor() {
        return null;
    }
}
