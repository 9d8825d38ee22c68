/*
 * Host that, beyond supplying presenter and view, produces its own state as a Parcelable and takes
 * it back on restore.
 */
package com.sankuai.erp.mstore.base.mvp.mvp.delegate;

import android.os.Parcelable;

import com.sankuai.erp.mstore.base.mvp.mvp.MvpPresenter;
import com.sankuai.erp.mstore.base.mvp.mvp.MvpView;

/**
 * Mvp代理支持的接口扩展
 */
public interface StateMvpHost<V extends MvpView, P extends MvpPresenter<V>> extends MvpHost<V, P> {
    Parcelable saveState();

    void restoreState(Parcelable state);
}
