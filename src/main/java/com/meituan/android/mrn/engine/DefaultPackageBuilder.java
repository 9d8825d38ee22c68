/*
 * Builds the default list of React Native packages for the MRN package builder interface, adding
 * the debug package only outside production mode.
 */
package com.meituan.android.mrn.engine;

import com.BV.LinearGradient.LinearGradientPackage;
import com.facebook.react.ReactPackage;
import com.horcrux.svg.SvgPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;
import com.meituan.android.mrn.bindingx.BindingXPackage;
import com.meituan.android.mrn.component.ComponentPackage;
import com.meituan.android.mrn.debug.DebugKit;
import com.meituan.android.mrn.debug.MRNDebugReactPackage;
import com.meituan.android.mrn.shell.ShellCorePackage;
import com.meituan.android.mrn.shell.ShellModulePackage;
import com.meituan.android.mrn.shell.ShellViewPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;

import java.util.ArrayList;
import java.util.List;

public class DefaultPackageBuilder implements IMRNPackageBuilder {
    @Override
    public List<ReactPackage> getReactPackages() {

        // A new list is created on each call, so changes a caller makes to the returned list do
        // not carry into later calls.
        List<ReactPackage> packages = new ArrayList<>();
        // Packages are added in this fixed order and returned in the same order, with the debug
        // package, when present, always last.
        packages.add(new ShellCorePackage());
        packages.add(new ShellModulePackage());
        packages.add(new SvgPackage());
        packages.add(new ShellViewPackage());
        packages.add(new BindingXPackage());
        packages.add(new ComponentPackage());
        packages.add(new RNCWebViewPackage());
        packages.add(new LinearGradientPackage());
        packages.add(new NetInfoPackage());

        // The debug package is only registered outside production mode
        if (!DebugKit.isProdMode()) {
            packages.add(new MRNDebugReactPackage());
        }
        return packages;
    }
}
