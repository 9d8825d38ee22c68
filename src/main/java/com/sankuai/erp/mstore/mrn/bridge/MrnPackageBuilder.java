package com.sankuai.erp.mstore.mrn.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Supplies MRN with one ReactPackage that creates both bridge modules, MStoreNativeMrnBridge and
 * MStoreNativeBizMrnBridge, each time a React context asks for native modules. This is how JS
 * gains access to the MStoreMrnBridge and MStoreMrnBizBridge names.
 */
public class MrnPackageBuilder implements IMRNPackageBuilder {

    @Override
    public List<ReactPackage> getReactPackages() {
        final List<ReactPackage> packages = new ArrayList<>();
        packages.add(new ReactPackage() {
            @Nonnull
            @Override
            public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
                final List<NativeModule> modules = new ArrayList<>();
                modules.add(new MStoreNativeMrnBridge(reactContext));
                modules.add(new MStoreNativeBizMrnBridge(reactContext));
                return modules;
            }

            @Nonnull
            @Override
            public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
                // The package adds no native views, only modules.
                return Collections.emptyList();
            }
        });
        return packages;
    }

}
