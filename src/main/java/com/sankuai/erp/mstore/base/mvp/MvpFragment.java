/*
 * A support-library fragment base class that forwards its lifecycle callbacks to an
 * ActivityMvpDelegate, including view creation and destruction, attach and detach. It also serves
 * as the MvpHost for the presenter and the view. Each override lets the framework handle the event
 * before the delegate sees it.
 */
package com.sankuai.erp.mstore.base.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sankuai.erp.mstore.base.mvp.mvp.MvpPresenter;
import com.sankuai.erp.mstore.base.mvp.mvp.MvpView;
import com.sankuai.erp.mstore.base.mvp.mvp.delegate.ActivityMvpDelegate;
import com.sankuai.erp.mstore.base.mvp.mvp.delegate.MvpHost;
import com.sankuai.erp.mstore.base.mvp.mvp.delegate.impl.ActivityMvpDelegateImpl;

public abstract class MvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends Fragment implements MvpView,
        MvpHost<V, P> {

    /**
     * Holds the presenter passed to setPresenter; it is null before that call.
     */
    protected P presenter;

    private ActivityMvpDelegate<V, P> delegate;

    /**
     * Builds the delegate on the first call, with this fragment as its host, and returns the same
     * instance afterwards. Every lifecycle override goes through here, so whichever callback
     * arrives first creates the delegate.
     */
    protected ActivityMvpDelegate<V, P> getDelegate() {
        if (delegate == null) {
            delegate = new ActivityMvpDelegateImpl<>(this);
        }
        return delegate;
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(@NonNull P presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view callbacks can run more than once for one fragment instance, while onCreate and
        // onDestroy bracket the whole fragment. The delegate therefore sees both lifetimes.
        getDelegate().onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getDelegate().onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        getDelegate().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getDelegate().onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDelegate().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDelegate().onActivityCreated(savedInstanceState);
    }

    /**
     * Overrides the Activity overload of onAttach, so the delegate receives the host activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getDelegate().onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getDelegate().onDetach();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        getDelegate().onSaveInstanceState(outState);
    }

    @NonNull
    @Override
    public abstract P createPresenter();

    @NonNull
    @Override
    public V getMvpView() {
        // The cast is unchecked, so subclasses must implement V themselves.
        return (V) this;
    }
}
