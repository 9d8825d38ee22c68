/*
 * Resolves the header provider for network calls: one set on MrnConfig wins, otherwise a lazily
 * created shared fallback is returned whose getHeaders yields null rather than an empty map.
 */
package com.meituan.android.mrn.config;

import java.util.Map;

/**
 * Header provider factories
 */
public class HeaderProviders {
    private HeaderProviders() {
    }

    //默认的网络头部实现,是一个单例
    private volatile static EmptyHeaderProvider defaultProvider;

    /**
     * The configured provider is read twice without locking, and the lock is taken only on the
     * fallback path.
     */
    public static HeaderProvider getHeaderProvider() {
        if (MrnConfig.getInstance().getHeaderProvider() != null) {
            return MrnConfig.getInstance().getHeaderProvider();
        }

        synchronized (HeaderProvider.class) {
            if (defaultProvider == null) {
                defaultProvider = new EmptyHeaderProvider();
            }

            return defaultProvider;
        }
    }

    private static class EmptyHeaderProvider implements HeaderProvider {
        @Override
        public Map<String, String> getHeaders() {
            return null;
        }
    }
}
