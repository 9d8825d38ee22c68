/*
 * Captures an InfoProvider and, on each get, hands it to the static
 * FingerprintCollector.collectTFromProvider, so collection waits until a caller asks for the
 * value.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.provider.InfoProvider;
import com.meituan.android.common.fingerprint.utils.Supplier;

final class TProviderValueSupplier implements Supplier {

    /**
     * Fixed at construction and passed through unchanged, with no null check; of builds a separate
     * supplier for every provider given.
     */
    private final InfoProvider provider;

    private TProviderValueSupplier(InfoProvider provider) {
        this.provider = provider;
    }

    public static Supplier of(final InfoProvider provider) {
        return new TProviderValueSupplier(provider);
    }

    private static Supplier create(InfoProvider provider) {
        return new TProviderValueSupplier(provider);
    }

    @Override
    public Object get() {
        return FingerprintCollector.collectTFromProvider(provider);
    }

}
