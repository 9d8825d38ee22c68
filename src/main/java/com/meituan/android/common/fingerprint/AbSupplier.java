/*
 * Adapts FingerprintCollector.collectAb to the Supplier interface through one shared, stateless
 * instance, so the value is produced only when get is called.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class AbSupplier implements Supplier {

    private static final AbSupplier instance = new AbSupplier();

    private AbSupplier() {
    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public Object get() {
        return FingerprintCollector.collectAb();
    }
}
