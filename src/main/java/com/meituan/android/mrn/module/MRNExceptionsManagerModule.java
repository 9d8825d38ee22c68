package com.meituan.android.mrn.module;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.JavascriptException;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.util.JSStackTrace;
import com.meituan.android.mrn.engine.BundleLoadTask;

/**
 * JS errors of an MRN bundle: with developer support on they show in the red box; otherwise a
 * fatal one ends the instance as a JavascriptException and a soft one is logged.
 */
public class MRNExceptionsManagerModule extends ReactContextBaseJavaModule {
    public static final String NAME = "MRNExceptionsManager";
    private static final String TAG = "MRNExceptionsManager";

    protected final BundleLoadTask bundleLoadTask;
    protected final DevSupportManager devSupportManager;

    public MRNExceptionsManagerModule(ReactApplicationContext reactContext, BundleLoadTask bundleLoadTask,
                                      DevSupportManager devSupportManager) {
        super(reactContext);
        this.bundleLoadTask = bundleLoadTask;
        this.devSupportManager = devSupportManager;
    }

    @Override
    public String getName() {
        return NAME;
    }

    private boolean isDevSupport() {
        return devSupportManager != null && devSupportManager.getDevSupportEnabled();
    }

    @ReactMethod
    public void reportFatalException(String title, ReadableArray details, int exceptionId, ReadableMap extra) {
        if (isDevSupport()) {
            devSupportManager.showNewJSError(title, details, exceptionId);
        } else {
            throw new JavascriptException(JSStackTrace.format(title, details));
        }
    }

    @ReactMethod
    public void reportSoftException(String title, ReadableArray details, int exceptionId, ReadableMap extra) {
        if (isDevSupport()) {
            devSupportManager.showNewJSError(title, details, exceptionId);
        } else {
            Log.e(TAG, JSStackTrace.format(title, details));
        }
    }

    @ReactMethod
    public void updateExceptionMessage(String title, ReadableArray details, int exceptionId) {
        if (isDevSupport()) {
            devSupportManager.updateJSError(title, details, exceptionId);
        }
    }

    @ReactMethod
    public void dismissRedbox() {
        if (isDevSupport()) {
            devSupportManager.hideRedboxDialog();
        }
    }
}
