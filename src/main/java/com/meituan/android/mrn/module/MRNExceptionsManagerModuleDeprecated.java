/*
 * Keeps legacy JavaScript callers of the exceptions manager working. Three-argument reports go to
 * the parent's four-argument versions, and the other exported calls just delegate. Because the
 * module returns the core name and allows overriding, it takes that name's slot among the
 * registered modules.
 */
package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.engine.BundleLoadTask;

/**
 * Registers under the legacy "ExceptionsManager" name and forwards the three-argument
 * report calls to {@link MRNExceptionsManagerModule}.
 */
@ReactModule(name = MRNExceptionsManagerModuleDeprecated.NAME)
public class MRNExceptionsManagerModuleDeprecated extends MRNExceptionsManagerModule {

    public static final String NAME = "ExceptionsManager";

    public MRNExceptionsManagerModuleDeprecated(
            ReactApplicationContext reactContext,
            BundleLoadTask bundleLoadTask,
            com.facebook.react.devsupport.interfaces.DevSupportManager devSupportManager
    ) {
        super(reactContext, bundleLoadTask, devSupportManager);
    }

    @ReactMethod
    public void reportFatalException(String title, ReadableArray details, int exceptionId) {
        // The legacy signature has nothing for the parent's fourth argument, so null is passed;
        // soft reports below do the same.
        super.reportFatalException(title, details, exceptionId, null);
    }

    @ReactMethod
    public void reportSoftException(String title, ReadableArray details, int exceptionId) {
        super.reportSoftException(title, details, exceptionId, null);
    }

    @Override
    @ReactMethod
    public void updateExceptionMessage(String title, ReadableArray details, int exceptionId) {
        super.updateExceptionMessage(title, details, exceptionId);
    }

    @Override
    @ReactMethod
    public void dismissRedbox() {
        super.dismissRedbox();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
    }

    /**
     * Returning true lets this module replace another native module already registered under the
     * same name.
     */
    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
