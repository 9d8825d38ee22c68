/*
 * Captures an InfoProvider and passes it to FingerprintCollector.access$8100 each time get is
 * called; of returns a new instance per call, so each provider gets its own supplier.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.provider.InfoProvider;
import com.meituan.android.common.fingerprint.utils.Supplier;

final class ProviderValueSupplierB implements Supplier {

    /**
     * Stored as given with no null check, so a null provider reaches the collector unchanged.
     */
    private final InfoProvider provider;

    private ProviderValueSupplierB(InfoProvider provider) {
        this.provider = provider;
    }

    public static Supplier of(final InfoProvider provider) {
        return new ProviderValueSupplierB(provider);
    }

    private static Supplier create(InfoProvider provider) {
        return new ProviderValueSupplierB(provider);
    }

    @Override
    public Object get() {
        return FingerprintCollector.access$8100(provider);
    }
}
