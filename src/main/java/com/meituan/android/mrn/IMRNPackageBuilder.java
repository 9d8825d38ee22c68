package com.meituan.android.mrn;

import com.facebook.react.ReactPackage;

import java.util.List;

/**
 * Supplies React packages to the MRN container: the engine's own and each business's
 * (found by its ServiceLoader key).
 */
public interface IMRNPackageBuilder {
    List<ReactPackage> getReactPackages();
}
