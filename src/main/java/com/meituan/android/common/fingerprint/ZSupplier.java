/*
 * Adapts FingerprintCollector.collectZ to the Supplier interface through one shared, stateless
 * instance, so the value is produced only when get is called.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class ZSupplier implements Supplier {

    private static final ZSupplier instance = new ZSupplier();

    private ZSupplier() {
    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public Object get() {
        return FingerprintCollector.collectZ();
    }
}
