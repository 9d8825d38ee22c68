/*
 * Lifecycle callbacks that a host forwards to its MVP delegate. They cover Activity steps such as
 * onPostCreate and onRestart and Fragment steps such as onAttach, onViewCreated, onDestroyView and
 * onDetach. Each implementation decides which callbacks create, attach and release the presenter,
 * so the host must call each one at the matching point of its own lifecycle.
 */
package com.sankuai.erp.mstore.base.mvp.mvp.delegate;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.sankuai.erp.mstore.base.mvp.mvp.MvpPresenter;
import com.sankuai.erp.mstore.base.mvp.mvp.MvpView;

/**
 * Activity and Fragment common life cycle
 */
public interface ActivityMvpDelegate<V extends MvpView, P extends MvpPresenter<V>> {
    void onStart();

    void onAttach(Activity activity);

    void onCreate(Bundle savedInstanceState);

    void onViewCreated(View view, @Nullable Bundle savedInstanceState);

    void onResume();

    void onPostCreate(Bundle savedInstanceState);

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void onStop();

    void onDestroy();

    void onRestart();

    void onContentChanged();

    /**
     * Fragment hosts only, like onViewCreated.
     */
    void onActivityCreated(@Nullable Bundle savedInstanceState);

    void onDestroyView();

    void onDetach();
}
