/*
 * Holds the location API key and lazily creates the single MasterLocator from the app context, the
 * default HTTP client and an "oknv" call factory. setApiKey takes effect only if it is called
 * before the first getMasterLocator().
 */
package com.meituan.android.singleton;

import android.text.TextUtils;

import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.raw.RawCall;

public class LocatorConfig {
    private static volatile String apiKey = "YOUR_LOCATE_API_KEY";
    private static final LazyValue<MasterLocator> masterLocatorProvider = new LazyValue<MasterLocator>() {
        @Override
        protected MasterLocator create() {
            return createLocator();
        }

        protected MasterLocator createLocator() {
            return new MasterLocatorFactoryImpl().createMasterLocator(AppContextHolder.getContext(),
                    HttpClientProvider.getDefaultClient(), new RawCall.Factory() {
                @Override
                public RawCall create(Request request) {
                    return CallFactoryProvider.get("oknv").create(request);
                }
            }, apiKey, 1);
        }
    };

    /**
     * A null or empty key is ignored, and the previous value is kept.
     */
    public static void setApiKey(String apiKey) {
        if (TextUtils.isEmpty(apiKey)) {
            return;
        }
        LocatorConfig.apiKey = apiKey;
    }

    public static MasterLocator getMasterLocator() {
        return masterLocatorProvider.get();
    }
}
