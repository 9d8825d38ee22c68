/*
 * Builds URLs for the business H5 pages and opens them in BizNativeWebActivity. Paths are prefixed
 * with RuntimeEnv's current H5 host. openUrlWithParams then moves test-host URLs onto that host
 * outside release builds, adds the common query parameters and any caller parameters, and starts
 * the activity with the result in the "url" extra.
 */
package com.sankuai.erp.mstore.business.knb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.ng.common.log.Log2;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public class BizRouter {

    public static final String WEBVIEW_SCHEME = "erpmstore://erp.example/webview";
    public static final String URL_KEY = "url";
    private static final String TAG = "KNBRouter";
    private static final String TEST_HOST = "mstoreboss.sjst.test.example";

    public static void openPath(Context context, String url) {
        openUrl(context, RuntimeEnv.ins().getBizH5Host() + url);
    }

    public static String buildSchemeUrl(String url) {
        // Host and path go into the query unencoded and without common parameters;
        // BizNativeWebActivity later strips the leading "url=" to recover them.
        return WEBVIEW_SCHEME + "?" + URL_KEY + "=" + RuntimeEnv.ins().getBizH5Host() + url;
    }

    public static String buildUrl(String url) {
        // Adds the same common parameters as a page opened with no caller parameters, but returns
        // the string instead of opening it.
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(RuntimeEnv.ins().getBizH5Host() + url).newBuilder();
        appendCommonParams(httpUrlBuilder, new HashMap<String, String>());
        return httpUrlBuilder.build().toString();
    }

    public static void openPathWithParams(Context context, String url, @NonNull Map<String, String> customParams) {
        openUrlWithParams(context, RuntimeEnv.ins().getBizH5Host() + url, customParams);
    }

    public static void openUrl(Context context, String url) {
        openUrlWithParams(context, url, new HashMap<String, String>());
    }

    private static String rewriteTestHost(String url) {
        if (!RuntimeEnv.ins().isRelease()) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // Keeps everything from the first occurrence of the path onward, so query and fragment
            // survive: "<test host>/a/b?x=1" becomes "<H5 host>/a/b?x=1". Release builds skip this
            // rewrite.
            String path = url.substring(url.indexOf(uri.getPath()));
            if (host != null && host.contains(TEST_HOST)) {
                url = RuntimeEnv.ins().getBizH5Host() + path;
            }
        }
        return url;
    }

    /**
     * @param context      上下文
     * @param url          本地路径或http路径
     * @param customParams 定制化参数填充
     */
    public static void openUrlWithParams(Context context, String url, @NonNull Map<String, String> customParams) {
        // A null context or url, and below that a url HttpUrl cannot parse, make the call return
        // without opening anything.
        if (null == context || null == url) {
            return;
        }
        url = rewriteTestHost(url);
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
        appendCommonParams(httpUrlBuilder, customParams);
        // Applied after the common parameters, and setEncodedQueryParameter replaces any existing
        // value with the same name, so a caller's "token" or "appCode" wins. Values are taken as
        // already percent-encoded.
        for (Map.Entry<String, String> entry : customParams.entrySet()) {
            httpUrlBuilder.setEncodedQueryParameter(entry.getKey(), entry.getValue());
        }
        HttpUrl targetUrl = httpUrlBuilder.build();
        Log2.debug(TAG, "start url " + targetUrl.toString());
        Intent intent = new Intent(context, BizNativeWebActivity.class);
        intent.putExtra("url", targetUrl.toString());
        // setFlags replaces any other flags; FORWARD_RESULT passes the new page's result on to
        // whoever started the calling activity for a result.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
    }

    private static void appendCommonParams(HttpUrl.Builder httpUrlBuilder, Map<String, String> customParams) {
        httpUrlBuilder.setEncodedQueryParameter("appCode", String.valueOf(RuntimeEnv.APP_CODE));
        if (RuntimeEnv.ins().isLogicLoginSuccess()) {
            httpUrlBuilder.setEncodedQueryParameter("token", RuntimeEnv.ins().getLoginToken());
        }
        // Only the key's presence matters, whatever its value; the "isNew" entry itself still
        // reaches the query with the other caller parameters.
        boolean isNew = customParams.containsKey("isNew");
        if (RuntimeEnv.MerchantInfo.INSTANCE.hasMerchantInfo() && !isNew) {
            httpUrlBuilder.setEncodedQueryParameter("merchantNo", RuntimeEnv.MerchantInfo.INSTANCE.getMerchantNo());
            httpUrlBuilder.setEncodedQueryParameter("poiId", RuntimeEnv.MerchantInfo.INSTANCE.getPoiId());
        }
    }

}
