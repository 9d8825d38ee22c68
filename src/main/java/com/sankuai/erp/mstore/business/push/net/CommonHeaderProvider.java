/*
 * Supplies the shared settings for network calls: the base URL, a debug flag, a timeout and a
 * header map built fresh from RuntimeEnv on each call. Most headers are copied straight from the
 * runtime environment and merchant and account info. The Cookie and User-Agent values are
 * assembled by two private helpers.
 */
package com.sankuai.erp.mstore.business.push.net;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.base.utils.NetworkUtils;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.ng.common.network.provider.BaseNetworkProvider;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonHeaderProvider extends BaseNetworkProvider {
    @Override
    public String getBaseUrl() {
        // The host is read from RuntimeEnv on every call, so a host change takes effect on the
        // next call without rebuilding this provider.
        return RuntimeEnv.ins().getHost();
    }

    @Override
    public boolean isDebug() {
        // Any build that RuntimeEnv does not report as release counts as debug.
        return !RuntimeEnv.ins().isRelease();
    }

    @Override
    public HashMap<String, String> getHeaders() {
        // A new map is built per call, so callers can change it without affecting other requests.
        HashMap<String, String> headers = new HashMap<>();
        // HashMap accepts null values, so these entries are present even when the environment
        // returns null.
        headers.put("versionCode", String.valueOf(RuntimeEnv.ins().getVersionCode()));
        headers.put("appVersion", RuntimeEnv.ins().getVersionName());
        headers.put("deviceType", RuntimeEnv.ins().getModel());
        headers.put("osType", RuntimeEnv.ins().getOsType());
        headers.put("appCode", String.valueOf(RuntimeEnv.APP_CODE));
        headers.put("model", RuntimeEnv.ins().getModel() + ";" + RuntimeEnv.ins().getOsVersion());
        headers.put("osVersion", String.valueOf(RuntimeEnv.ins().getOsVersion()));
        headers.put("netEnv", RuntimeEnv.ins().getNetEnv());
        headers.put("clientIp", RuntimeEnv.ins().getIpAddress());
        headers.put("poiId", RuntimeEnv.MerchantInfo.INSTANCE.getPoiId());
        headers.put("tenantId", RuntimeEnv.MerchantInfo.INSTANCE.getTenantId());
        headers.put("accId", RuntimeEnv.PassportProvider.INSTANCE.getAccountId());

        // The channel header is added only when non-empty.
        if (!TextUtils.isEmpty(RuntimeEnv.ins().getChannel())) {

            headers.put("appChannel", RuntimeEnv.ins().getChannel());
        }
        // The device UUID is sent under two header names, and only when non-empty.
        if (!TextUtils.isEmpty(RuntimeEnv.ins().getDeviceUuid())) {
            headers.put("unionId", RuntimeEnv.ins().getDeviceUuid());
            headers.put("deviceUuid", RuntimeEnv.ins().getDeviceUuid());
        }
        headers.put("Cookie",buildCookie());
        headers.put("User-Agent", buildUserAgent());
        return headers;
    }

    private String buildCookie() {
        List<String> cookies = new ArrayList<>();
        cookies.add("loginToken=" + RuntimeEnv.ins().getLoginToken());
        cookies.add("appCode=" + RuntimeEnv.APP_CODE);
        cookies.add("businessLine=" + RuntimeEnv.BUSINESS_LINE);
        cookies.add("merchantNo=" + RuntimeEnv.MerchantInfo.INSTANCE.getMerchantNo());
        // The pairs are joined with ";" and no space, e.g.
        // "loginToken=t;appCode=5;businessLine=b;merchantNo=m".
        return TextUtils.join(";", cookies);
    }

    private String buildUserAgent() {
        List<String> userAgent = new ArrayList<>();

        // The version segment is added before any encoding happens, so an encoding failure drops
        // only the device segment.
        try {
            // 拼接 Android 版本信息
            userAgent.add("Android/" + Build.VERSION.RELEASE);

            // 拼接设备信息
            userAgent.add(URLEncoder.encode(Build.MANUFACTURER, "utf-8")
                    + "_" + URLEncoder.encode(Build.BRAND, "utf-8")
                    + "/" + URLEncoder.encode(Build.MODEL, "utf-8"));
        } catch (Throwable e) {
        }

        // 拼接包名
        String appPackageName = AppUtils.getAppPackageName();
        // If the package is not found, the package segment is left out and the other segments are
        // still sent.
        try {
            PackageInfo info =
                    AppUtils.getApplication().getPackageManager().getPackageInfo(
                            appPackageName, 0);
            userAgent.add("erpmstore/" + appPackageName + "/" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // 网络环境
        userAgent.add("network/" + NetworkUtils.getNetworkType().name());

        // The segments are joined with single spaces. The network segment is always the last one.
        return TextUtils.join(" ", userAgent);
    }

    @Override
    public long getTimeout() {
        // Always returns zero; the base provider decides how that value is used.
        return 0L;
    }

}
