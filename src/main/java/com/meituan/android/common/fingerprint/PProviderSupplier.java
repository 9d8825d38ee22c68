/*
 * Binds one FingerprintCollector instance to a Supplier; each get calls collectPValue on that same
 * instance, so the value is read when requested, not when the supplier is built.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class PProviderSupplier implements Supplier {

    private final FingerprintCollector collector;

    private PProviderSupplier(FingerprintCollector collector) {
        this.collector = collector;
    }

    public static Supplier of(final FingerprintCollector collector) {
        return new PProviderSupplier(collector);
    }

    private static Supplier create(FingerprintCollector collector) {
        return new PProviderSupplier(collector);
    }

    @Override
    public Object get() {
        return collector.collectPValue();
    }
}
