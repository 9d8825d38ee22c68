/*
 * Delegate for Fragment-style hosts. onAttach asks the host for a new presenter, stores it back on
 * the host and attaches the host's view; onDestroy destroys the presenter and detaches the view.
 * Every other callback is empty, so the presenter lives from onAttach to onDestroy. Host getters
 * are read again on each call, not cached here.
 */
package com.sankuai.erp.mstore.base.mvp.mvp.delegate.impl;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.sankuai.erp.mstore.base.mvp.mvp.MvpPresenter;
import com.sankuai.erp.mstore.base.mvp.mvp.MvpView;
import com.sankuai.erp.mstore.base.mvp.mvp.delegate.ActivityMvpDelegate;
import com.sankuai.erp.mstore.base.mvp.mvp.delegate.MvpHost;

/**
 * Activity AND Fragment common life cycle
 */
public class ActivityMvpDelegateImpl<V extends MvpView, P extends MvpPresenter<V>> implements ActivityMvpDelegate<V, P> {

    private MvpHost<V, P> delegateHost;

    public ActivityMvpDelegateImpl(@NonNull MvpHost<V, P> delegateHost) {
        this.delegateHost = delegateHost;
    }

    /**
     * Reads the presenter from the host each time and fails fast with NullPointerException if the
     * host returns null, for instance when onDestroy runs without an earlier onAttach.
     */
    private P requirePresenter() {
        P presenter = delegateHost.getPresenter();

        if (presenter == null) {
            throw new NullPointerException("Presenter returned from getPresenter() is null");
        }

        return presenter;
    }

    private V requireView() {
        V view = delegateHost.getMvpView();
        if (view == null) {
            throw new NullPointerException("View returned from getMvpView() is null");
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        P presenter = delegateHost.createPresenter();
        delegateHost.setPresenter(presenter);
        // Reads back through getPresenter instead of using the local variable, so a host whose
        // setPresenter does not store the value fails here rather than later.
        requirePresenter().attachView(requireView());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // destroy runs before detachView, so any teardown in destroy still sees the attached view.
        requirePresenter().destroy();
        requirePresenter().detachView();
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onContentChanged() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDetach() {

    }
}
