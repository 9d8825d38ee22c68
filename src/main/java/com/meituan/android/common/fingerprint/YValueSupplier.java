/*
 * Singleton Supplier that calls FingerprintCollector.collectYValue afresh on every get and holds
 * no state of its own.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class YValueSupplier implements Supplier {

    private static final YValueSupplier instance = new YValueSupplier();

    private YValueSupplier() {
    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public Object get() {
        return FingerprintCollector.collectYValue();
    }
}
