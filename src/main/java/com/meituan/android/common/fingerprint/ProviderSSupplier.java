/*
 * Captures an InfoProvider and, on each get, hands it to the static
 * FingerprintCollector.collectSFromProvider, so collection waits until a caller asks for the
 * value.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.provider.InfoProvider;
import com.meituan.android.common.fingerprint.utils.Supplier;

final class ProviderSSupplier implements Supplier {

    /**
     * Fixed at construction and passed through unchanged; of builds a separate supplier for every
     * provider given.
     */
    private final InfoProvider provider;

    private ProviderSSupplier(InfoProvider provider) {
        this.provider = provider;
    }

    public static Supplier of(final InfoProvider provider) {
        return new ProviderSSupplier(provider);
    }

    private static Supplier create(InfoProvider provider) {
        return new ProviderSSupplier(provider);
    }

    @Override
    public Object get() {
        return FingerprintCollector.collectSFromProvider(provider);
    }
}
