/*
 * Captures an InfoProvider and passes it to FingerprintCollector.access$7800 each time get is
 * called; unlike the singleton suppliers beside it, of returns a new instance per call.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.provider.InfoProvider;
import com.meituan.android.common.fingerprint.utils.Supplier;

final class ProviderValueSupplierA implements Supplier {

    /**
     * Stored as given with no null check, so a null provider reaches the collector unchanged.
     */
    private final InfoProvider provider;

    private ProviderValueSupplierA(InfoProvider provider) {
        this.provider = provider;
    }

    public static Supplier of(final InfoProvider provider) {
        return new ProviderValueSupplierA(provider);
    }

    private static Supplier create(InfoProvider provider) {
        return new ProviderValueSupplierA(provider);
    }

    @Override
    public Object get() {
        return FingerprintCollector.access$7800(provider);
    }
}
