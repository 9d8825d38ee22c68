/*
 * Registers two debug native modules, an optimizer-node module and the debugger bridge module,
 * with fresh instances for each context passed in, and no view managers.
 */
package com.meituan.android.mrn.debug;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.debug.module.MRNObtainOptimizerNodeModule;
import com.meituan.android.mrn.debug.websocket.MRNDebuggerBridgeModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MRNDebugReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
        // Arrays.asList gives a fixed-size list; adding a module means adding it to these
        // arguments.
        return Arrays.asList(
                new MRNObtainOptimizerNodeModule(context),

                new MRNDebuggerBridgeModule(context)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
        return Collections.emptyList();
    }
}
