/*
 * Opens in-app pages from scheme URLs. openWithParams validates the URL through RouterUri.parse,
 * then dispatches by path to the web container, the MRN container, or an Activity looked up in
 * RouteTable. Web routes take the real page address from the url query parameter and append the
 * extra params to it. MRN routes pass the whole Uri as intent data, and table routes copy every
 * query parameter into a Bundle of String extras. A failure at any step returns without opening
 * anything, mostly with a log line.
 */
package com.sankuai.erp.mstore.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sankuai.erp.mstore.base.utils.StringUtils;
import com.sankuai.erp.mstore.business.knb.BizRouter;
import com.sankuai.erp.mstore.business.mrn.MrnContainerActivity;
import com.sankuai.ng.common.log.Log2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;

public class Router {

    private static final String TAG = "MStoreRouter";

    private static final String TEST_HOST = "mstoreboss.test.example";

    public static void open(Context context, String url) {
        openWithParams(context, url, null);
    }

    /**
     * @param url    路由地址, scheme 与 host 须与 RouterUri 中的配置一致,
     *               path部分请参考 RouteTable 中存储的配置路由的PATH
     * @param params 请求参数 已经处理Encode 这里不需要Nonnull
     */
    public static void openWithParams(Context context, String url, Map<String, String> params) {
        // A null context or empty url returns without logging.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        // check layer 1: 解析 url
        Uri uri = RouterUri.parse(url);
        if (uri == null) {
            Log2.error(TAG, "Router Request 解析失败 " + url);
            return;
        } else {
            Log2.error(TAG, "RouterRequest解析成功 " + uri);
        }

        // The path checks run before openRoute, so web and MRN URLs never reach the RouteTable
        // lookup and their params map is used only for web routes.
        if (StringUtils.equals(RouterUri.WEBVIEW_PATH, uri.getPath())) {
            openWebUrl(context, uri, params);
            return;
        }

        if (StringUtils.equals(RouterUri.MRN_PATH, uri.getPath())) {
            openMrn(context, uri);
            return;
        }

        openRoute(context, uri);
    }

    /**
     * 处理mrn的逻辑
     */
    private static void openMrn(Context context, Uri uri) {
        if (context == null || uri == null) {
            Log2.error(TAG, "startMrn uri is null");
            return;
        }

        Intent intent = new Intent(context, MrnContainerActivity.class);
        // FLAG_ACTIVITY_FORWARD_RESULT passes the caller's own result target to the new Activity,
        // so a result set there goes back to whoever started the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 处理h5的逻辑
     */
    private static void openWebUrl(Context context, Uri uri, Map<String, String> params) {
        if (context == null || uri == null) {
            Log2.error(TAG, "startWebUrl uri is null");
            return;
        }

        // getQueryParameter returns the decoded value, so the inner address must be
        // percent-encoded inside the router URL; a missing or empty value returns without logging.
        String originUrl = uri.getQueryParameter(RouterUri.URL_PARAM);
        if (StringUtils.isEmpty(originUrl)) {
            return;
        }

        HttpUrl httpUrl = HttpUrl.parse(originUrl);
        if (httpUrl == null) {
            Log2.error(TAG, "startWebUrl uri originUrl parse null");
            return;
        }

        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries are added as already encoded, as the params contract states. Query
                // parameters already on the target URL are kept, and a null map adds nothing.
                builder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        String realUrl = builder.build().toString();
        Log2.debug(TAG, "startWebUrl : realUrl =  " + realUrl);
        BizRouter.openUrl(context, realUrl);
    }

    private static void openRoute(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }

        String path = uri.getPath();
        if (StringUtils.isEmpty(path)) {
            return;
        }

        // check layer 2: 检测当前的path是否有配置
        Class<?> cls = RouteTable.ROUTES.get(path.trim());
        if (cls == null) {
            Log2.error(TAG, "请在Router中配置对应的Path " + path);
            return;
        }

        Bundle bundle = new Bundle();
        // Each name becomes one String extra. For a name that repeats, getQueryParameter yields
        // only its first value.
        Set<String> paramNames = uri.getQueryParameterNames();
        for (String paramName : paramNames) {
            String value = uri.getQueryParameter(paramName);
            bundle.putString(paramName, value);
        }

        launchActivity(context, cls, bundle);
    }

    private static void launchActivity(@NonNull Context context, @NonNull Class<?> cls, @NonNull Bundle bundle) {
        // A mapped class that is not an Activity subclass is skipped without a log.
        if (Activity.class.isAssignableFrom(cls)) {
            Intent intent = new Intent(context, cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public static void openCommonProtocol(Context context, int agreementId) {
        // The id is sent as a decimal string, for example 12 becomes agreementId=12 on the built
        // protocol URL.
        Map<String, String> params = new HashMap<>();
        params.put("agreementId", String.valueOf(agreementId));

        openWithParams(context, BizRouter.buildSchemeUrl(RouteTable.COMMON_PROTOCOL_PATH), params);
    }

}
