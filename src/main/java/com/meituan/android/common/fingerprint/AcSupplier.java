/*
 * Adapts FingerprintCollector.collectAc to the Supplier interface through one shared, stateless
 * instance, so the value is produced only when get is called.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class AcSupplier implements Supplier {

    private static final AcSupplier instance = new AcSupplier();

    private AcSupplier() {
    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public Object get() {
        return FingerprintCollector.collectAc();
    }
}
