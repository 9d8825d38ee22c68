/*
 * Binds a WifiManager to a Supplier so that FingerprintCollector.access$4600 runs against it at
 * each get call rather than at construction; of creates a new instance on every call.
 */
package com.meituan.android.common.fingerprint;

import android.net.wifi.WifiManager;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class WifiValueSupplier implements Supplier {

    /**
     * Kept for the supplier's lifetime and passed on unchanged, with no null check in this class.
     */
    private final WifiManager wifiManager;

    private WifiValueSupplier(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public static Supplier of(final WifiManager wifiManager) {
        return new WifiValueSupplier(wifiManager);
    }

    private static Supplier create(WifiManager wifiManager) {
        return new WifiValueSupplier(wifiManager);
    }

    @Override
    public Object get() {
        return FingerprintCollector.access$4600(wifiManager);
    }
}
