/*
 * Activity lifecycle callbacks that a host forwards to its MVP delegate, which ties the
 * presenter's lifetime to creation and destruction.
 */
package com.sankuai.erp.mstore.base.mvp.mvp.delegate;

import android.os.Bundle;

import com.sankuai.erp.mstore.base.mvp.mvp.MvpPresenter;
import com.sankuai.erp.mstore.base.mvp.mvp.MvpView;

/**
 * Mvp 基础代理
 */
public interface MvpDelegate<V extends MvpView, P extends MvpPresenter<V>> {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPostCreate(Bundle savedInstanceState);

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onContentChanged();

}
