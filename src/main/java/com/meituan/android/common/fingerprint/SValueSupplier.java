/*
 * Singleton Supplier that calls FingerprintCollector.collectSValue afresh on every get and holds
 * no state of its own.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class SValueSupplier implements Supplier {

    private static final SValueSupplier instance = new SValueSupplier();

    private SValueSupplier() {

    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public Object get() {
        return FingerprintCollector.collectSValue();
    }
}
