/*
 * Delegate that creates and stores the presenter as soon as it is constructed but attaches the
 * view only when attachView is called. onDestroy destroys and detaches the presenter, and state
 * saving and restoring are forwarded unchanged to the host.
 */
package com.sankuai.erp.mstore.base.mvp.mvp.delegate.impl;

import android.os.Parcelable;

import com.sankuai.erp.mstore.base.mvp.mvp.MvpPresenter;
import com.sankuai.erp.mstore.base.mvp.mvp.MvpView;
import com.sankuai.erp.mstore.base.mvp.mvp.delegate.StateMvpDelegate;
import com.sankuai.erp.mstore.base.mvp.mvp.delegate.StateMvpHost;

/**
 * 代理的具体实现
 */
public class StateMvpDelegateImpl<V extends MvpView, P extends MvpPresenter<V>> implements StateMvpDelegate<V, P> {

    private StateMvpHost<V, P> host;

    public StateMvpDelegateImpl(StateMvpHost<V, P> host) {
        this.host = host;
        // Runs inside the constructor, so the host must be able to create its presenter before it
        // builds this delegate; attachView can then be called later.
        host.setPresenter(host.createPresenter());
    }

    private P requirePresenter() {
        P presenter = host.getPresenter();

        if (presenter == null) {
            throw new NullPointerException("Presenter returned from getPresenter() is null");
        }

        return presenter;
    }

    private V requireView() {
        V view = host.getMvpView();
        if (view == null) {
            throw new NullPointerException("View returned from getMvpView() is null");
        }
        return view;
    }

    @Override
    public void attachView() {
        requirePresenter().attachView(requireView());
    }


    @Override
    public void onDestroy() {
        requirePresenter().destroy();
        requirePresenter().detachView();
    }

    @Override
    public void onPause() {

    }

    @Override
    public Parcelable saveState(){
        // Returns the host's Parcelable unchanged.
        return host.saveState();
    }

    @Override
    public void restoreState(Parcelable state){
        host.restoreState(state);
    }
}
