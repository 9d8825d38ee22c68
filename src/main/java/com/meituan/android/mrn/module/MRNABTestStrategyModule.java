/*
 * Exposes one promise-based call to JavaScript that resolves with the AB test strategy for an
 * experiment name, looked up through MRNABStrategyUtils with the application context.
 */
package com.meituan.android.mrn.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.utils.MRNABStrategyUtils;

@ReactModule(name = MRNABTestStrategyModule.MODULE_NAME)
public class MRNABTestStrategyModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNABTestStrategyModule";

    public MRNABTestStrategyModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getABStrategy(final String expName, final Promise promise) {
        // With no promise there is nowhere to send the result, so the lookup is skipped.
        if (promise == null) return;
        // Whatever the utility returns, including null, is resolved as is; this method never calls
        // reject.
        promise.resolve(MRNABStrategyUtils.getABStrategy(getReactApplicationContext(), expName));
    }
}
