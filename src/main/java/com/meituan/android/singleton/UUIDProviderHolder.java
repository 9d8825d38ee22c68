package com.meituan.android.singleton;

import com.meituan.android.base.common.util.net.UUIDProvider;

/**
 * Holds the app's UUIDProvider, created on first use from the value set at start.
 */
public class UUIDProviderHolder {
    private static volatile LazyValue<UUIDProvider> provider;

    public static void setProvider(LazyValue<UUIDProvider> provider) {
        UUIDProviderHolder.provider = provider;
    }

    /** Null until setProvider has run. */
    public static UUIDProvider getInstance() {
        return provider == null ? null : provider.get();
    }
}
