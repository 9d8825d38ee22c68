/*
 * Delegate whose caller triggers view attachment explicitly, with destroy and pause hooks, and
 * which passes saved and restored state through as a Parcelable.
 */
package com.sankuai.erp.mstore.base.mvp.mvp.delegate;

import android.os.Parcelable;

import com.sankuai.erp.mstore.base.mvp.mvp.MvpPresenter;
import com.sankuai.erp.mstore.base.mvp.mvp.MvpView;

/**
 * 支持onSaveInstanceState特性
 */
public interface StateMvpDelegate<V extends MvpView, P extends MvpPresenter<V>> {
    void attachView();

    void onDestroy();

    void onPause();

    Parcelable saveState();

    void restoreState(Parcelable state);
}
