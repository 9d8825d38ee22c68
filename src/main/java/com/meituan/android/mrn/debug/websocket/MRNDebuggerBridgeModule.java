package com.meituan.android.mrn.debug.websocket;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Debug module "MRNDebuggerBridge" of the MRN debug package; it offers JS no methods here.
 */
public class MRNDebuggerBridgeModule extends ReactContextBaseJavaModule {
    public MRNDebuggerBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MRNDebuggerBridge";
    }
}
