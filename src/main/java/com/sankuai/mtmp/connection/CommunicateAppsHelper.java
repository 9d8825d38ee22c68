package com.sankuai.mtmp.connection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.sankuai.mtmp.packet.AppListPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers the app-list queries. The list of installed packages with a receiver for the communicate
 * action is kept comma-joined in the "status" preferences under APPS_KEY.
 */
public class CommunicateAppsHelper {
    
    private static final String APPS_KEY = "sdkapps_key";
    
    /**
     * Refreshes the cache as a side effect, then queries the package manager again for the packet.
     */
    public static AppListPacket buildAppsPacket(Context context) {
        refreshAppsCache(context);
        AppListPacket appListPacket = new AppListPacket();
        appListPacket.setApps(joinPackageNames(queryCommunicatingApps(context)));
        return appListPacket;
    }
    
    /**
     * Returns null when the receiver is not among the current communicating apps. Otherwise it
     * returns an ID_NOT_AVAILABLE packet listing them all.
     */
    public static AppListPacket buildUnavailablePacket(Context context, String receiver) {
        refreshAppsCache(context);
        List<String> packageNames = queryCommunicatingApps(context);
        boolean containsReceiver = false;
        for (String packageName : packageNames) {
            if (TextUtils.equals(packageName, receiver)) {
                containsReceiver = true;
                break;
            }
        }
        if (containsReceiver) {
            AppListPacket appListPacket = new AppListPacket();
            appListPacket.setErrorCode("ID_NOT_AVAILABLE");
            appListPacket.setReceiver(receiver);
            appListPacket.setApps(joinPackageNames(packageNames));
            return appListPacket;
        } else {
            return null;
        }
    }
    
    /**
     * Unlike buildUnavailablePacket, the receiver is matched against the list cached before this
     * call, not the current one.
     */
    public static AppListPacket buildCachedUnavailablePacket(Context context, String receiver) {
        boolean containsReceiver = false;
        SharedPreferences sp = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        // The cache must be read before refreshAppsCache runs below, or the previous list would
        // already be overwritten.
        String cachedPackageNames = sp.getString(APPS_KEY, "");
        String[] cachedNames = cachedPackageNames.split(",");
        refreshAppsCache(context);
        if (cachedNames != null) {
            for (String cachedName : cachedNames) {
                if (TextUtils.equals(receiver, cachedName)) {
                    containsReceiver = true;
                    break;
                }
            }
        }
        if (containsReceiver) {
            AppListPacket appListPacket = new AppListPacket();
            appListPacket.setErrorCode("ID_NOT_AVAILABLE");
            // The matched receiver goes into the cached-receiver field, not the plain receiver
            // used by buildUnavailablePacket.
            appListPacket.setCachedReceiver(receiver);
            appListPacket.setApps(joinPackageNames(queryCommunicatingApps(context)));
            return appListPacket;
        } else {
            return null;
        }
    }
    
    /**
     * 查找所有支持通信的应用列表
     */
    private static List<String> queryCommunicatingApps(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.sankuai.mtmp.COMMUNICATE");
        List<ResolveInfo> resolveInfos = null;
        try {
            resolveInfos = context.getPackageManager().queryBroadcastReceivers(intent, 64);
        } catch (RuntimeException e) {
            
        }
        List<String> packageNames = new ArrayList<String>();
        
        if (resolveInfos != null) {
            for (ResolveInfo info : resolveInfos) {
                packageNames.add(info.activityInfo.packageName);
            }
        }
        
        return packageNames;
    }
    
    public static void refreshAppsCache(Context context) {
        List<String> packageNames = queryCommunicatingApps(context);
        SharedPreferences sp = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the new list is in place before this method returns.
        sp.edit().putString(APPS_KEY, joinPackageNames(packageNames)).commit();
    }
    
    /**
     * For example, ["a.b", "c.d"] becomes "a.b,c.d"; an empty list gives an empty string.
     */
    private static String joinPackageNames(List<String> packageNames) {
        return TextUtils.join(",", packageNames);
    }
}
