/*
 * Lets other code register any LazyValue and read its value as an Object; getProvider returns null
 * until one is set.
 */
package com.meituan.android.singleton;

public class ProviderHolder {
    private static LazyValue<?> provider;

    public static void setProvider(LazyValue<?> provider) {
        ProviderHolder.provider = provider;
    }

    public static Object getProvider() {
        if (provider != null) {
            return provider.get();
        } else {
            return null;
        }
    }
}
