/*
 * Adds tracking query parameters to outgoing URLs, both as an Apache HttpClient interceptor that
 * rewrites each wrapped request and through getValue for callers that build URLs themselves. A
 * parameter is added only when the URL has no non-empty value for it. Location, token and phone
 * number go only into HTTPS URLs, and only while httpsToggle is true; a remote config listener
 * registered in the constructor keeps that toggle current. The phone number is read at most once
 * per instance and then reused.
 */
package com.sankuai.meituan.common.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meituan.android.base.BaseAppInfo;
import com.meituan.android.base.analyse.AnalyseUserInfo;
import com.meituan.android.base.analyse.AnalyseValueProvider;
import com.meituan.android.common.horn.HornConfig;
import com.meituan.android.common.horn.HornConfigListener;
import com.meituan.android.base.util.DealTagFormatter;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class UrlParamAppender implements AnalyseValueProvider, HttpRequestInterceptor {

    public static final String SKIP_KEY = "analyse.skip"; // 设置此Key,跳过当前拦截器的拦截.

    final AnalyseUserInfo config; // 配置统计信息;
    private static final String URL_FORMAT = "A%sB%sC%s%sE%s";
    private Context context;
    private String phoneNumber; // 手机号码

    /**
     * Set after the first read attempt whatever its outcome, so a permission granted later is not
     * picked up by this instance.
     */
    private boolean phoneFetched = false;
    /**
     * Written by the config listener callback and read by getValue; it stays true until the first
     * callback arrives.
     */
    private boolean httpsToggle = true;

    public UrlParamAppender(Context context, AnalyseUserInfo config) {
        this.config = config;
        // Only the application context is kept, so this object does not hold on to the activity or
        // service context it was given.
        this.context = context.getApplicationContext();
        refreshHornConfig();
    }

    public void refreshHornConfig() {
        if (context == null) {
            return;
        }
        HornConfig.init(context);

        Map<String, Object> tagMap = new HashMap<>();
        // The city id is sent as the ci tag with the registration; a null config sends an empty
        // tag.
        tagMap.put("ci", config != null ? String.valueOf(config.cityId) : "");

        HornConfig.register("network_https", new HornConfigListener() {
            @Override
            public void onChanged(boolean success, String result) {
                // Start from the default, so a failed or malformed update restores the default
                // instead of keeping the previous value.
                boolean toggle = true;
                if (success && !TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // getBoolean throws when the key is missing or cannot be read as a
                        // boolean, and the catch leaves toggle at true.
                        toggle = json.getBoolean("https_parameter_toggle");
                    } catch (Throwable e) {
                    }
                }
                httpsToggle = toggle;
            }
        }, tagMap);
    }

    @Override
    public void process(HttpRequest request, HttpContext httpContext) throws HttpException, IOException {
        // Any non-null value under SKIP_KEY in the context turns off rewriting for that request.
        if (httpContext.getAttribute(SKIP_KEY) != null) {
            return; // 如果设置忽略该拦截器,立即返回;

        }

        // Any failure here, such as a rewritten URL that cannot be parsed as a URI, is swallowed,
        // so the request still goes out.
        try {
            // Only RequestWrapper requests can have their URI replaced, and other requests pass
            // through untouched; a missing target host attribute counts as non-HTTPS, so only the
            // common parameters are added.
            if (request instanceof RequestWrapper) {
                Object targetHost = httpContext.getAttribute("http.target_host");
                boolean isHttps = false;
                if (targetHost instanceof HttpHost) {
                    isHttps = "https".equals(((HttpHost) targetHost).getSchemeName());
                }
                RequestWrapper requestWrapper = (RequestWrapper) request;
                requestWrapper.setURI(new URI(getValue(requestWrapper.getURI().toASCIIString(), isHttps)));
                // The user id is sent both as this header and as a query parameter added by
                // getValue.
                if (config.userId != 0) {
                    requestWrapper.addHeader("userid", String.valueOf(config.userId));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public String getValue(String sourceUrl) {
        // Non-HTTPS path, so location, token and phone number are never added.
        return getValue(sourceUrl, false);
    }

    @Override
    public String getValue(String sourceUrl, boolean isHttps) {
        Uri sourceUri = Uri.parse(sourceUrl);
        Uri.Builder builder = sourceUri.buildUpon();
        if (TextUtils.isEmpty(sourceUri.getQueryParameter("utm_source"))) {
            builder.appendQueryParameter("utm_source", BaseAppInfo.brand);
        }
        if (TextUtils.isEmpty(sourceUri.getQueryParameter("utm_medium"))) {
            builder.appendQueryParameter("utm_medium", "android");
        }
        if (TextUtils.isEmpty(sourceUri.getQueryParameter("utm_term"))) {
            builder.appendQueryParameter("utm_term", String.valueOf(BaseAppInfo.appVersionCode));
        }
        if (TextUtils.isEmpty(sourceUri.getQueryParameter("version_name"))) {
            builder.appendQueryParameter("version_name", BaseAppInfo.appVersionName);
        }
        if (TextUtils.isEmpty(sourceUri.getQueryParameter("utm_content"))) {
            builder.appendQueryParameter("utm_content", BaseAppInfo.imei);
        }
        if (TextUtils.isEmpty(sourceUri.getQueryParameter("utm_campaign"))) {
            builder.appendQueryParameter("utm_campaign", DealTagFormatter.buildTag(config.campaign));
        }
        if (TextUtils.isEmpty(sourceUri.getQueryParameter("ci"))) {
            long ci = config.cityId;
            // A city id of 0 or less is sent as an empty ci value.
            builder.appendQueryParameter("ci", ci <= 0 ? "" : String.valueOf(ci));
        }
        if (TextUtils.isEmpty(sourceUri.getQueryParameter("msid"))) {
            builder.appendQueryParameter("msid", config.msid);
        }
        // Unlike the other keys, uuid is skipped whenever the name appears at all, even with an
        // empty value, and it is never added while BaseAppInfo.userInfo is empty.
        if (!TextUtils.isEmpty(BaseAppInfo.userInfo) && TextUtils.isEmpty(sourceUri.getQueryParameter("uuid"))
                && !sourceUri.getQueryParameterNames().contains("uuid")) {
            builder.appendQueryParameter("uuid", BaseAppInfo.userInfo);
        }
        if (isHttps && httpsToggle) {
            Location location = config.location;
            if (location != null) {
                if (TextUtils.isEmpty(sourceUri.getQueryParameter("lat"))) {
                    builder.appendQueryParameter("lat", String.valueOf(location.getLatitude()));
                }
                if (TextUtils.isEmpty(sourceUri.getQueryParameter("lng"))) {
                    builder.appendQueryParameter("lng", String.valueOf(location.getLongitude()));
                }
            }

            String token = config.token;
            if (!TextUtils.isEmpty(token) && TextUtils.isEmpty(sourceUri.getQueryParameter("token"))) {
                builder.appendQueryParameter("token", token);
            }

            // The phone number is neither read nor added when the brand is market; otherwise it is
            // read at most once and added only when non-empty.
            if (!TextUtils.equals(BaseAppInfo.brand, "market")
                    && TextUtils.isEmpty(sourceUri.getQueryParameter("phoneNumber"))) {
                if (!phoneFetched) {
                    readPhoneNumber();
                    phoneFetched = true;
                }
                if (!TextUtils.isEmpty(phoneNumber)) {
                    builder.appendQueryParameter("phoneNumber", phoneNumber);
                }
            }
        }
        if (config.userId != 0 && TextUtils.isEmpty(sourceUri.getQueryParameter("userid"))) {
            builder.appendQueryParameter("userid", String.valueOf(config.userId));
        }

        return builder.toString();
    }

    private void readPhoneNumber() {
        // 两项权限都没有时不读取手机号
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED
                && android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_SMS") != PackageManager.PERMISSION_GRANTED) {
            phoneNumber = "";
            return;
        }
        String tmpPhoneNumber = null;
        try {
            tmpPhoneNumber = tm.getLine1Number();
        } catch (Throwable e) {
        }
        // phoneNumber is always left non-null, and empty when getLine1Number throws or returns
        // null, so the emptiness check in getValue covers every failure.
        phoneNumber = tmpPhoneNumber == null ? "" : tmpPhoneNumber;
    }
}
