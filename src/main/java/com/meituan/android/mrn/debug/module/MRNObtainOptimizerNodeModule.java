package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Debug module "MRNObtainOptimizerNode" of the MRN debug package; it offers JS no methods here.
 */
public class MRNObtainOptimizerNodeModule extends ReactContextBaseJavaModule {
    public MRNObtainOptimizerNodeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MRNObtainOptimizerNode";
    }
}
