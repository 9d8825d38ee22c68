/*
 * Collects the distinct SSIDs from the latest Wi-Fi scan results. It returns an empty list for a
 * null context, a missing WifiManager, missing location permission or an exception while reading
 * results.
 */
package com.meituan.android.base.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;

import com.sankuai.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiUtils {

    public static WifiManager wifiManager;

    public static List<String> getWifiSsids(final Context context) {
        List<String> ssids = new ArrayList<String>();
        if (context != null) {
            // The service is fetched through the application context and stored in the static
            // field on each call.
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> scanResults = null;
            try {
                // Either coarse or fine location permission is enough; without both, scanResults
                // stays null and the list stays empty.
                if (wifiManager != null && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

                    scanResults = wifiManager.getScanResults();
                }
            } catch (Exception e) {
                // 忽略读取扫描结果时的异常
            }

            if (!CollectionUtils.isEmpty(scanResults)) {
                for (ScanResult result : scanResults) {
                    // Null entries are skipped and duplicates dropped with contains, so each SSID
                    // keeps the position of its first occurrence.
                    if(result != null && !ssids.contains(result.SSID)) {
                        ssids.add(result.SSID);
                    }
                }
            }
        }
        return ssids;
    }
}
