/*
 * Singleton Supplier that defers to FingerprintCollector.collectUValue on every get call and keeps
 * no state of its own.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class UValueSupplier implements Supplier {

    private static final UValueSupplier instance = new UValueSupplier();

    private UValueSupplier() {
    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public Object get() {
        return FingerprintCollector.collectUValue();
    }
}
