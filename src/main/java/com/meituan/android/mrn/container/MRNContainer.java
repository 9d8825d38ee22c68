/*
 * Declares what a screen hosting a React Native root view must supply: bundle and module names,
 * launch options, extra packages, loading and error views, back-press handling, load state, start
 * time and reload control.
 */
package com.meituan.android.mrn.container;

import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactRootView;
import com.facebook.react.ReactPackage;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.List;

public interface MRNContainer {
    boolean isBackPressEnabled();

    ReactRootView getReactRootView();

    DefaultHardwareBackBtnHandler getHardwareBackBtnHandler();

    String getBundleName();

    String getModuleName();

    Bundle getLaunchOptions();

    boolean isBundleLoaded();

    long getStartTime();

    void reload();

    void showLoading();

    void hideLoading();

    List<ReactPackage> getPackages();

    View getLoadingView();

    View getErrorView();

}
