/*
 * Shared, stateless raw Comparator that orders ScanResult objects by delegating each pair to
 * FingerprintCollector.access$3100, for example when sorting a scan list.
 */
package com.meituan.android.common.fingerprint;

import android.net.wifi.ScanResult;

import java.util.Comparator;

final class WifiScanResultComparator implements Comparator {

    private static final WifiScanResultComparator instance = new WifiScanResultComparator();

    private WifiScanResultComparator() {
    }

    public static Comparator getInstance() {
        return instance;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // The casts throw ClassCastException if the compared collection holds anything other than
        // ScanResult.
        return FingerprintCollector.access$3100((ScanResult) lhs, (ScanResult) rhs);
    }
}
