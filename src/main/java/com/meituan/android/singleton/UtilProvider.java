/*
 * Holds an injectable LazyValue for UtilHelper; getProvider returns null until setProvider runs,
 * and the lazily created helper after that.
 */
package com.meituan.android.singleton;

import com.sankuai.meituan.common.util.UtilHelper;

public class UtilProvider {
    private static LazyValue<UtilHelper> provider;

    public static void setProvider(LazyValue<UtilHelper> provider) {
        UtilProvider.provider = provider;
    }

    public static UtilHelper getProvider() {
        return provider != null ? provider.get() : null;
    }
}
