/*
 * Activity-side delegate. onCreate has the host create a presenter, stores it on the host and
 * attaches the host's view; onDestroy destroys the presenter and then detaches it. All other
 * callbacks do nothing, so the presenter lives from the host's onCreate to its onDestroy.
 */
package com.sankuai.erp.mstore.base.mvp.mvp.delegate.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sankuai.erp.mstore.base.mvp.mvp.MvpPresenter;
import com.sankuai.erp.mstore.base.mvp.mvp.MvpView;
import com.sankuai.erp.mstore.base.mvp.mvp.delegate.MvpDelegate;
import com.sankuai.erp.mstore.base.mvp.mvp.delegate.MvpHost;

/**
 * 基础代理的实现
 */
public class MvpDelegateImpl<V extends MvpView, P extends MvpPresenter<V>> implements MvpDelegate<V, P> {

    private MvpHost<V, P> delegateHost;

    public MvpDelegateImpl(@NonNull MvpHost<V, P> delegateHost) {
        this.delegateHost = delegateHost;
    }

    private P requirePresenter() {
        P presenter = delegateHost.getPresenter();

        if (presenter == null) {
            throw new NullPointerException("Presenter returned from getPresenter() is null");
        }

        return presenter;
    }

    /**
     * Throws NullPointerException rather than attaching null when the host has no view yet.
     */
    private V requireView() {
        V view = delegateHost.getMvpView();
        if (view == null) {
            throw new NullPointerException("View returned from getMvpView() is null");
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A fresh presenter is created on every onCreate, including recreation after a
        // configuration change, so this class carries no presenter state across recreation.
        P presenter = delegateHost.createPresenter();
        delegateHost.setPresenter(presenter);
        requirePresenter().attachView(requireView());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        requirePresenter().destroy();
        requirePresenter().detachView();
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onContentChanged() {

    }
}
