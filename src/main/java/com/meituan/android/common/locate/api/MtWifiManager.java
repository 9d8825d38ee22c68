/*
 * Exposes a subset of WifiManager calls for a given bizKey. Scan results, connection info, scan
 * starts and configured networks go through the base class's interception, cache and rate
 * limiting, with intervals read from ReporterSettings. getWifiState and getDhcpInfo call the
 * system directly. Each call returns null, 0 or false when no WifiManager is held, and the
 * permission-checked calls return null without the needed Wi-Fi permission.
 */
package com.meituan.android.common.locate.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.common.locate.platform.sniffer.SnifferHelper;
import com.meituan.android.common.locate.reporter.ReporterSettings;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.PermissionUtils;

import java.util.List;

public class MtWifiManager extends BaseManager {
    /**
     * Stays null when the context was null or the system service lookup threw; every public method
     * checks it first.
     */
    private WifiManager mWifiManager;

    /**
     * 从Context自行获取WifiManager
     */
    public MtWifiManager(@NonNull Context context, @NonNull String bizKey) {
        super(context, bizKey);
        if (this.mContext == null) {
            return;
        }
        try {
            this.mWifiManager = (WifiManager) this.mContext.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            // The failure is only logged, which leaves the manager in its null state.
            LogUtils.d("TAGinit exception: " + e.getMessage());
        }
    }

    /**
     * 当可以拿到WifiManager时，直接加壳
     */
    public MtWifiManager(@Nullable WifiManager wifiManager, @NonNull Context context, @NonNull String bizKey) {
        super(context, bizKey);
        if (this.mContext == null) {
            return;
        }
        // A null wifiManager is accepted and yields the same empty results.
        this.mWifiManager = wifiManager;
    }

    public int getWifiState() {
        // The call is reported even when no WifiManager is held, and 0 is returned in that case.
        SnifferHelper.reportCall(this.mBizKey, MethodNames.GET_WIFI_STATE);
        int val = 0;
        if (this.mWifiManager != null) {
            CallCounter.increment("getWifiState_sdk", 1);
            val = this.mWifiManager.getWifiState();
        }
        return val;
    }

    @Nullable
    public List<ScanResult> getScanResults() {
        if (this.mWifiManager == null) {
            return null;
        }

        // Without permission the method returns before any interception, so neither the cache nor
        // the limiter is touched.
        if (!PermissionUtils.hasWifiPermission(this.mContext)) {
            return null;
        }

        Object object = getMangerInfo(MethodNames.GET_SCAN_RESULTS, ReporterSettings.getInstance(mContext).getScanResultsInterval(), new Fetcher() {
            @Override
            public Object fetch() {
                // Counted only when the system is actually queried, not on cache hits or refused
                // calls; the key is the method name joined directly to bizKey.
                CallCounter.increment("getScanResults" + mBizKey, 1);
                return mWifiManager.getScanResults();
            }
        });

        // Null also results when the limiter refuses the call.
        return object instanceof List ? (List<ScanResult>) object : null;
    }

    @Nullable
    public WifiInfo getConnectionInfo() {
        if (this.mWifiManager == null) {
            return null;
        }

        if (!PermissionUtils.hasWifiPermission(this.mContext)) {
            return null;
        }

        Object object = getMangerInfo(MethodNames.GET_CONNECTION_INFO, ReporterSettings.getInstance(mContext).getConnectionInfoInterval(), new Fetcher() {
            @Override
            public Object fetch() {
                CallCounter.increment("getConnectionInfo" + mBizKey, 1);
                return mWifiManager.getConnectionInfo();
            }
        });

        return object instanceof WifiInfo ? (WifiInfo) object : null;
    }

    /**
     * 网关信息，不经过拦截与缓存
     */
    public DhcpInfo getDhcpInfo() {
        if (this.mWifiManager == null) {
            return null;
        }
        CallCounter.increment("getDhcpInfo" + mBizKey, 1);
        return this.mWifiManager.getDhcpInfo();
    }

    /**
     * There is no permission check here; within the interval a cached true is returned without
     * starting a new scan, and a refused call reports false.
     */
    public boolean startScan() {
        if (this.mWifiManager == null) {
            return false;
        }

        Object object = getMangerInfo(MethodNames.START_SCAN, ReporterSettings.getInstance(mContext).getStartScanInterval(), new Fetcher() {
            @Override
            public Object fetch() {
                CallCounter.increment("startScan" + mBizKey, 1);
                return mWifiManager.startScan();
            }
        });
        return object instanceof Boolean ? (Boolean) object : false;
    }

    @SuppressLint({"MissingPermission"})
    @Nullable
    public List<WifiConfiguration> getConfiguredNetworks() {
        if (this.mWifiManager == null) {
            return null;
        }

        if (!PermissionUtils.hasWifiPermission(mContext)) {
            return null;
        }

        Object object = getMangerInfo(MethodNames.GET_CONFIGURED_NETWORKS, ReporterSettings.getInstance(mContext).getConfiguredNetworksInterval(), new Fetcher() {
            @Override
            public Object fetch() {
                CallCounter.increment("getConfigureNetworks" + mBizKey, 1);
                return mWifiManager.getConfiguredNetworks();
            }
        });
        return object instanceof List ? (List<WifiConfiguration>) object : null;
    }
}
