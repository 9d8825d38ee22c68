/*
 * Base for full-screen dialogs that implement BaseView: it strips the title and background, routes
 * loading calls to the inherited helper, and hands out the child fragment manager. DialogHelper
 * creates subclasses by reflection and sets the listener before showing them. onDestroy clears the
 * listener, so it is not kept after destruction.
 */
package com.meituan.epassport.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen, untitled dialog that hands changes of type U to the listener passed through
 * setResultCallback.
 */
public abstract class SimpleDialogFragment<T, U> extends BaseDialogFragment implements BaseView<T> {
    protected ChangeListener<U> resultCallback;

    public void setResultCallback(ChangeListener<U> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setRootView(View rootView) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // As in CommonDialogFragment, the feature is requested before super.onActivityCreated sets
        // the content view; unlike there, the decor view's padding is left as is.
        if (null != getDialog() && null != getDialog().getWindow()) {
            getDialog().getWindow()
                    .requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        if (null != getDialog() && null != getDialog().getWindow()) {
            // 自定义 Window 背景色或宽高等 , 由于 dialog 默认带有背景 , 而且有padding ,不设置的话 , 显示的宽高会不对
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                      WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    /**
     * There is no null check here: the helper exists only after onViewCreated, so these calls must
     * not come earlier.
     */
    @Override
    public void showLoading() {
        loadingHelper.setLoadingVisible(true);
    }

    @Override
    public void hideLoading() {
        loadingHelper.setLoadingVisible(false);
    }


    @Override
    public FragmentManager getSupportFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (null != getDialog() && getDialog().isShowing()) {
                getDialog().getWindow().getDecorView().setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resultCallback = null;
    }

    public interface ChangeListener<U> {
        void onChanged(U model);
    }
}
