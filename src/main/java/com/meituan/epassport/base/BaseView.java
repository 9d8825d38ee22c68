package com.meituan.epassport.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.meituan.epassport.base.error.DialogShowException;

/**
 * Contract for a screen showing data of type T, with loading state and errors delivered as
 * DialogShowException.
 */
public interface BaseView<T> {

    void showLoading();

    void hideLoading();

    /**
     * Show UI with data.
     */
    void showData(T data);

    /**
     * Show error with UI
     */
    void showError(DialogShowException e);

    FragmentActivity getActivity();

    /**
     * Sets the root view.
     */
    void setRootView(View view);

    /**
     * @return layout resource id
     */
    int getLayoutId();

    android.support.v4.app.FragmentManager getSupportFragmentManager();

}
