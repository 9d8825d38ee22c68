package com.meituan.epassport.base.ui;

import android.support.v4.app.FragmentActivity;

/**
 * What the presenters need of a screen: its activity and a loading indicator. A fragment gets its
 * activity from Fragment.getActivity(); an activity returns itself from getFragmentActivity().
 * An implementation gives at least one of the three activity getters.
 */
public interface BaseView {

    default FragmentActivity getActivity() {
        return getFragmentActivity();
    }

    default FragmentActivity getHostActivity() {
        return getActivity();
    }

    default FragmentActivity getFragmentActivity() {
        return getHostActivity();
    }

    default void showLoading() {
        onShowLoading();
    }

    default void hideLoading() {
        onHideLoading();
    }

    default void onShowLoading() {
    }

    default void onHideLoading() {
    }

    default void show() {
        showLoading();
    }

    default void hide() {
        hideLoading();
    }

    default void showProgress() {
        showLoading();
    }

    default void hideProgress() {
        hideLoading();
    }
}
