/*
 * Singleton Supplier that calls FingerprintCollector.collectQValue afresh on every get and holds
 * no state of its own.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class QValueSupplier implements Supplier {
    private static final QValueSupplier instance = new QValueSupplier();

    private QValueSupplier() {
    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public Object get() {
        return FingerprintCollector.collectQValue();
    }
}
