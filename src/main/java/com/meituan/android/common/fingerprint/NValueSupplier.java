/*
 * Singleton Supplier that defers to FingerprintCollector.collectNValue on every get call and keeps
 * no state of its own.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class NValueSupplier implements Supplier {

    private static final NValueSupplier instance = new NValueSupplier();

    private NValueSupplier() {
    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public Object get() {
        return FingerprintCollector.collectNValue();
    }
}
