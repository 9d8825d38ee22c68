/*
 * Holds one process-wide offline listener, locator and collector in static fields, so any code in
 * the process can set and read them without passing references. Each setter overwrites the
 * previous value, nothing is synchronized, and each getter returns null until its setter has run.
 */
package com.meituan.android.common.locate.provider;

public class OfflineHolder {
    private static com.meituan.android.common.locate.offline.OfflineListener offlineListener;
    private static com.meituan.android.common.locate.offline.OfflineLocator offlineLocator;
    private static com.meituan.android.common.locate.offline.OfflineCollector offlineCollector;

    public static com.meituan.android.common.locate.offline.OfflineListener getOfflineListener() {
        return offlineListener;
    }

    public static void setOfflineListener(com.meituan.android.common.locate.offline.OfflineListener listener) {
        offlineListener = listener;
    }

    public static com.meituan.android.common.locate.offline.OfflineLocator getOfflineLocator() {
        return offlineLocator;
    }

    public static void setOfflineLocator(com.meituan.android.common.locate.offline.OfflineLocator locator) {
        offlineLocator = locator;
    }

    public static com.meituan.android.common.locate.offline.OfflineCollector getOfflineCollector() {
        return offlineCollector;
    }

    public static void setOfflineCollector(com.meituan.android.common.locate.offline.OfflineCollector collector) {
        offlineCollector = collector;
    }
}
