/*
 * Supplies one FingerprintCollector, built on the first get() from the app context and the client
 * that HttpClientProvider returns for the "default" key, which is the okdefault client.
 */
package com.meituan.android.singleton;

import com.meituan.android.common.fingerprint.FingerprintCollector;
import com.sankuai.meituan.fingerprint.FingerprintInfo;

public class FingerprintProvider {
    private static volatile LazyValue<FingerprintCollector> holder = new LazyValue<FingerprintCollector>() {
        @Override
        protected FingerprintCollector create() {
            return createCollector();
        }

        protected FingerprintCollector createCollector() {
            return new FingerprintCollector(AppContextHolder.getContext(),
                    new FingerprintInfo(), HttpClientProvider.getClient("default"));
        }
    };

    /**
     * Null is ignored, so get() always has a holder to call; a holder set after the first get()
     * makes later calls return the new holder's value.
     */
    public static void setHolder(LazyValue<FingerprintCollector> holder) {
        if (holder == null) {
            return;
        }
        FingerprintProvider.holder = holder;
    }

    public static FingerprintCollector get() {
        return holder.get();
    }
}
