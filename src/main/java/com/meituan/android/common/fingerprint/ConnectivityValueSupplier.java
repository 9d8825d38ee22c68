/*
 * Binds a ConnectivityManager to a Supplier so that FingerprintCollector.access$4500 runs against
 * it at each get call rather than when the supplier is built; of creates a new instance on every
 * call.
 */
package com.meituan.android.common.fingerprint;

import android.net.ConnectivityManager;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class ConnectivityValueSupplier implements Supplier {

    /**
     * Kept unchanged for the supplier's lifetime, and no null check is made here, so whatever the
     * caller passed reaches the collector as is.
     */
    private final ConnectivityManager connectivityManager;

    private ConnectivityValueSupplier(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public static Supplier of(final ConnectivityManager connectivityManager) {
        return new ConnectivityValueSupplier(connectivityManager);
    }

    private static Supplier create(ConnectivityManager connectivityManager) {
        return new ConnectivityValueSupplier(connectivityManager);
    }

    @Override
    public Object get() {
        return FingerprintCollector.access$4500(connectivityManager);
    }

}
