package com.meituan.android.mrn.shell;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.meituan.android.mrn.engine.BundleLoadTask;
import com.meituan.android.mrn.module.MRNExceptionsManagerModuleDeprecated;
import com.meituan.android.mrn.utils.MRNEngineProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * MRN's core modules: the exceptions manager that takes the place of React Native's.
 */
public class ShellCorePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        BundleLoadTask task = MRNEngineProvider.getBundleLoadTask(reactContext);
        DevSupportManager devSupportManager = task != null && task.getReactInstanceManager() != null
                ? task.getReactInstanceManager().getDevSupportManager() : null;
        return Arrays.<NativeModule>asList(new MRNExceptionsManagerModuleDeprecated(reactContext, task, devSupportManager));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
