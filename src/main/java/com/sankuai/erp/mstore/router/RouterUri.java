/*
 * Validates router URLs against the app's fixed scheme and host, and answers whether a URL maps to
 * a native Activity. Router uses parse as the gate before any dispatch, and canOpenActivity
 * combines it with a RouteTable lookup.
 */
package com.sankuai.erp.mstore.router;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sankuai.erp.mstore.base.utils.StringUtils;
import com.sankuai.ng.common.log.Log2;

public class RouterUri {

    private static final String TAG = "RouterRequest";

    public static final String SCHEME = "erpmstore";
    public static final String HOST = "erp.example";
    public static final String MRN_PATH = "/mrn";
    public static final String WEBVIEW_PATH = "/webview";
    public static final String URL_PARAM = "url";

    /**
     * Returns null for an empty string or for any scheme or host mismatch. The comparison is
     * exact, so case must match. The path is not checked here.
     */
    public static Uri parse(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);

        if (!StringUtils.equals(RouterUri.SCHEME, uri.getScheme())) {
            Log2.error(TAG, "Url Scheme 错误 " + url);
            return null;
        }

        if (!StringUtils.equals(RouterUri.HOST, uri.getHost())) {
            Log2.error(TAG, "Url Host 错误 " + url);
            return null;
        }

        return uri;
    }

    /**
     * 检查是否是当前 App 内部的页面, 如果检查结果为 true, 表示可以直接使用 Intent 跳转
     *
     * @param uriStr Uri
     * @return 结果
     */
    public static boolean canOpenActivity(@Nullable String uriStr) {
        Uri uri = parse(uriStr);
        if (uri == null) {
            return false;
        }

        // The raw path is used without trimming, unlike Router.openRoute, so the two agree only
        // for paths without surrounding spaces.
        Class<?> cls = RouteTable.ROUTES.get(uri.getPath());
        if (cls == null) {
            return false;
        }
        return Activity.class.isAssignableFrom(cls);
    }
}
