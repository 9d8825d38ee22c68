/*
 * Reports per-URL page-view statistics through one shared DnsMonitor subclass created with monitor
 * type 10. reportUrlPv reduces a URL to host plus path and a scheme code before passing it to pv.
 * getUnionid supplies the user identifier and caches a generated UUID when none is set.
 */
package com.sankuai.meituan.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.monitor.impl.DnsMonitor;
import com.meituan.android.base.BaseAppInfo;
import com.meituan.uuid.GetUUID;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlPvMonitor extends DnsMonitor {

    private static UrlPvMonitor instance; // 单例;
    private final Context context;
    private static final int MONITOR_TYPE = 10;

    public static final int ERROR_PV_INVALID = -699;
    public static final int ERROR_PV_FAILED = -600;

    public static UrlPvMonitor getInstance(Context context) {
        // The context from the first call is kept and later contexts are ignored until
        // resetInstance clears the instance; the next call then builds a new one.
        if (instance == null) {
            instance = new UrlPvMonitor(context, MONITOR_TYPE);
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }


    private String unionId; // 缓存的 UUID


    private UrlPvMonitor(Context context, int type) {
        super(context, type);
        this.context = context;
    }

    @Override
    protected String getUnionid() {
        if (!TextUtils.isEmpty(BaseAppInfo.userInfo)) {
            return BaseAppInfo.userInfo;
        } else {
            // BaseAppInfo.userInfo always takes precedence; the generated UUID is cached only once
            // it is non-empty, so an empty result is tried again on the next call.
            if (TextUtils.isEmpty(unionId)) {
                unionId = GetUUID.getInstance().getUUID(context);
            }
            if (TextUtils.isEmpty(unionId)) {
                return "";
            } else {
                return unionId;
            }
        }
    }

    /**
     * 上报 url 的 PV 统计,url 非法时不上报
     */
    public void reportUrlPv(String url, int port, int errorCode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        URL myUrl = null;
        try {
            myUrl = new URL(url);// 实例化一个对象;
        } catch (MalformedURLException e) {
        }
        if (myUrl == null) return;

        int schemeCode = getSchemeCode(myUrl.getProtocol());

        // Example: a URL with scheme https, host h, path /p and a query reports h/p with scheme
        // code 8; the query is dropped, and a URL that new URL rejects is not reported.
        pv(0L,myUrl.getHost()+ myUrl.getPath(),0,schemeCode,port,0,0,errorCode);
    }

    /**
     * Same mapping as NetResponseHelper.schemeToCode.
     */
    private int getSchemeCode(String scheme) {
        if ("http".equalsIgnoreCase(scheme)) {
            return 0;
        } else if ("https".equalsIgnoreCase(scheme)) {
            return 8;
        }
        return 0;
    }
}
