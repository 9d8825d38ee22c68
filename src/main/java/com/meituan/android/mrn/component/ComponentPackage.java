package com.meituan.android.mrn.component;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.component.switchview.SwitchViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * MRN's component views: the switch.
 */
public class ComponentPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new SwitchViewManager());
    }
}
