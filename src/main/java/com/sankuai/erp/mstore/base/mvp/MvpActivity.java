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
     * Set only through setPresenter; null until that is called.
     */
    protected P presenter;
    private MvpDelegate<V, P> delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every lifecycle hook calls super first and the delegate second, including onStop and
        // onDestroy.
        super.onCreate(savedInstanceState);
        getDelegate().onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        getDelegate().onSaveInstanceState(bundle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getDelegate().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDelegate().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getDelegate().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getDelegate().onRestart();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        getDelegate().onContentChanged();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @NonNull
    protected MvpDelegate<V, P> getDelegate() {
        // Created lazily so every hook gets the same delegate, whichever hook runs first.
        if (delegate == null) {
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
        // Unchecked cast: a subclass must itself implement V, or callers fail when they use the
        // result.
        return (V) this;
    }
}
