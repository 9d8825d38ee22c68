/*
 * Lets JavaScript ask for a bundle reload during development. reload finds the bundle load task
 * tied to the current React context and takes its instance manager. Only in debug mode does it ask
 * the dev support manager, on the UI thread, to reload the JS.
 */
package com.meituan.android.mrn.module;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.debug.DebugKit;
import com.meituan.android.mrn.engine.BundleLoadTask;
import com.meituan.android.mrn.utils.MRNEngineProvider;
import com.meituan.android.mrn.utils.UIThreadUtil;

@ReactModule(name = MRNDebugModule.MODULE_NAME)
public class MRNDebugModule extends ReactContextBaseJavaModule {

    private static final String TAG = "MRNDebugModule";
    public static final String MODULE_NAME = "MRNDebugModule";

    public MRNDebugModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void reload() {
        // If there is no task or no instance manager, there is nothing to reload, so the call does
        // nothing.
        BundleLoadTask task = MRNEngineProvider.getBundleLoadTask(getReactApplicationContext());
        if (task != null) {
            final ReactInstanceManager instanceManager = task.getReactInstanceManager();
            if (instanceManager != null && DebugKit.isDebugMode()) {
                // React methods are not called on the main thread, so the reload is posted to the
                // UI thread.
                UIThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        instanceManager.getDevSupportManager().handleReloadJS();
                    }
                });
            }
        }
    }
}
