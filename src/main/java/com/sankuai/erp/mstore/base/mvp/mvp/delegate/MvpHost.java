/*
 * Supplies what a delegate needs: a factory for a new presenter, storage for it through
 * setPresenter and getPresenter, and the view to attach.
 */
package com.sankuai.erp.mstore.base.mvp.mvp.delegate;

import android.support.annotation.NonNull;

import com.sankuai.erp.mstore.base.mvp.mvp.MvpPresenter;
import com.sankuai.erp.mstore.base.mvp.mvp.MvpView;

/**
 * 使用的时候 implements MvpHost<V, P>
 * 为代理提供Presenter与View的宿主
 */
public interface MvpHost<V extends MvpView, P extends MvpPresenter<V>> {
    @NonNull
    P createPresenter();

    void setPresenter(P presenter);

    P getPresenter();

    V getMvpView();
}
