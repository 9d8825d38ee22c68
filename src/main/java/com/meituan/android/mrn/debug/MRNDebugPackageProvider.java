/*
 * Contributes one ReactPackage through ReactPackageProvider; each call to getReactPackages builds
 * a new anonymous package whose createNativeModules instantiates fourteen debug native modules
 * bound to the given ReactApplicationContext, and whose createViewManagers adds no views. The
 * modules cover development, city and app providers, updater, engine, bundle manager, IO, logging,
 * network, storage, CIPS, developer settings, log collection and scanning.
 */
package com.meituan.android.mrn.debug;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.debug.module.AppProviderModule;
import com.meituan.android.mrn.debug.module.CIPSModule;
import com.meituan.android.mrn.debug.module.CityProviderModule;
import com.meituan.android.mrn.debug.module.DeveloperSettingsModule;
import com.meituan.android.mrn.debug.module.IOModule;
import com.meituan.android.mrn.debug.module.LogCollectionModule;
import com.meituan.android.mrn.debug.module.MRNBundleManagerModule;
import com.meituan.android.mrn.debug.module.MRNDevModule;
import com.meituan.android.mrn.debug.module.MRNEngineModule;
import com.meituan.android.mrn.debug.module.MRNLoggerModule;
import com.meituan.android.mrn.debug.module.MRNScanModule;
import com.meituan.android.mrn.debug.module.MRNStorageManagerModule;
import com.meituan.android.mrn.debug.module.MRNUpdaterModule;
import com.meituan.android.mrn.debug.module.NetworkModule;
import com.meituan.android.mrn.shell.ReactPackageProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MRNDebugPackageProvider implements ReactPackageProvider {
    @Override
    public List<ReactPackage> getReactPackages() {
        // The package holds no state, so each React context that calls createNativeModules gets
        // its own fresh module instances.
        return Collections.singletonList(new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext catalystApplicationContext) {
                // Arrays.asList returns a fixed-size list, so callers cannot add to it; a new
                // debug module must be added to this argument list.
                return Arrays.asList(
                        new MRNDevModule(catalystApplicationContext),
                        new CityProviderModule(catalystApplicationContext),
                        new AppProviderModule(catalystApplicationContext),
                        new MRNUpdaterModule(catalystApplicationContext),
                        new MRNEngineModule(catalystApplicationContext),
                        new MRNBundleManagerModule(catalystApplicationContext),
                        new IOModule(catalystApplicationContext),
                        new MRNLoggerModule(catalystApplicationContext),
                        new NetworkModule(catalystApplicationContext),
                        new MRNStorageManagerModule(catalystApplicationContext),
                        new CIPSModule(catalystApplicationContext),
                        new DeveloperSettingsModule(catalystApplicationContext),
                        new LogCollectionModule(catalystApplicationContext),
                        new MRNScanModule(catalystApplicationContext)
                );
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext catalystApplicationContext) {
                // No view managers, so this package exposes no native UI components.
                return Collections.emptyList();
            }
        });
    }
}
