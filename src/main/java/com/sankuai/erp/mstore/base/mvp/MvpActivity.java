/*
 * An activity base class that forwards each lifecycle callback to an MvpDelegate. It also acts as
 * the MvpHost through which the delegate creates, stores and looks up the presenter and the view.
 * Subclasses supply the presenter through createPresenter.
 */
package com.sankuai.erp.mstore.base.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.sankuai.erp.mstore.base.mvp.mvp.MvpPresenter;
import com.sankuai.erp.mstore.base.mvp.mvp.MvpView;
import com.sankuai.erp.mstore.base.mvp.mvp.delegate.MvpDelegate;
import com.sankuai.erp.mstore.base.mvp.mvp.delegate.MvpHost;
import com.sankuai.erp.mstore.base.mvp.mvp.delegate.impl.MvpDelegateImpl;

/**
 * 带有mvp的activity基类
 */
public abstract class MvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends AppCompatActivity
        implements MvpView, MvpHost<V, P> {

    /**
     * Set through setPresenter and returned by getPresenter. It holds null until setPresenter is
     * called.
     */
    protected P presenter;
    private MvpDelegate<V, P> delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // In every callback, super runs before the delegate. This means the delegate always acts
        // after the framework has handled the event.
        super.onCreate(savedInstanceState);
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getMvpDelegate().onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        getMvpDelegate().onSaveInstanceState(bundle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getMvpDelegate().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMvpDelegate().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getMvpDelegate().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getMvpDelegate().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getMvpDelegate().onRestart();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        getMvpDelegate().onContentChanged();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getMvpDelegate().onPostCreate(savedInstanceState);
    }

    @NonNull
    protected MvpDelegate<V, P> getMvpDelegate() {
        if (delegate == null) {
            // Created on first use with this activity as its host, then reused for the rest of the
            // activity's life.
            delegate = new MvpDelegateImpl<>(this);
        }
        return delegate;
    }

    @NonNull
    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(@NonNull P p) {
        this.presenter = p;
    }

    @NonNull
    @Override
    public abstract P createPresenter();

    @NonNull
    @Override
    public V getMvpView() {
        // The cast is unchecked, so a subclass must implement its own V type for callers of the
        // returned view to work.
        return (V) this;
    }
}
