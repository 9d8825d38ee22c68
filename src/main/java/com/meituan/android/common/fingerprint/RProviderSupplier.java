/*
 * Binds one FingerprintCollector instance to a Supplier; each get calls collectRValue on that
 * instance, so the result reflects the collector's state at call time rather than at construction.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class RProviderSupplier implements Supplier {

    private final FingerprintCollector collector;

    private RProviderSupplier(FingerprintCollector collector) {
        this.collector = collector;
    }

    public static Supplier of(final FingerprintCollector collector) {
        return new RProviderSupplier(collector);
    }

    private static Supplier create(FingerprintCollector collector) {
        return new RProviderSupplier(collector);
    }

    @Override
    public Object get() {
        return collector.collectRValue();
    }

}
