package com.meituan.android.mrn.container;

import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactRootView;
import com.facebook.react.q;

import java.util.List;

/**
 * Host of one React root view: exposes bundle and module names, launch options, loading and error
 * views, and back-press handling.
 */
public interface MRNContainer extends com.facebook.react.log.b {
    boolean isBackPressEnabled();

    ReactRootView getReactRootView();

    com.facebook.react.modules.core.b getHardwareBackBtnHandler();

    String getBundleName();

    String getModuleName();

    Bundle getLaunchOptions();

    boolean isBundleLoaded();

    long getStartTime();

    void reload();

    void showLoading();

    void hideLoading();

    List<q> getPackages();

    View getLoadingView();

    View getErrorView();

}
