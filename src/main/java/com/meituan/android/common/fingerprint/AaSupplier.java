/*
 * Adapts FingerprintCollector.collectAa to the Supplier interface through one shared, stateless
 * instance, so the value is produced only when get is called.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class AaSupplier implements Supplier {

    private static final AaSupplier instance = new AaSupplier();

    private AaSupplier() {
    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public Object get() {
        return FingerprintCollector.collectAa();
    }
}
