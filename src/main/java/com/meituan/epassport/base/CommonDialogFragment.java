/*
 * Dialog fragment that fills the whole window with no title, padding or background, and offers
 * show and hide calls for the inherited loading dialog plus a typed result callback.
 */
package com.meituan.epassport.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CommonDialogFragment<U> extends BaseDialogFragment {


    protected ResultCallback<U> resultCallback;

    public void setResultCallback(ResultCallback<U> callback) {
        resultCallback = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // requestFeature must run before super.onActivityCreated, which sets the dialog's content
        // view; requesting a window feature after content is set throws.
        if (null != getDialog() && null != getDialog().getWindow()) {
            getDialog().getWindow()
                    .requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        if (null != getDialog() && null != getDialog().getWindow()) {
            // 自定义 Window 背景色或宽高等 , 由于 dialog 默认带有背景 , 而且有padding ,不设置的话 , 显示的宽高会不对
            getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                      WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    /**
     * The null check covers calls made before onViewCreated has created the helper.
     */
    public void showLoading() {
        if (null != loadingHelper) {
            loadingHelper.setLoadingVisible(true);
        }

    }

    public void hideLoading() {
        if (null != loadingHelper) {
            loadingHelper.setLoadingVisible(false);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Forces the decor view visible while the dialog is still showing; any exception, such as
        // one from a missing window, is swallowed.
        try {
            if (null != getDialog() && getDialog().isShowing()) {
                getDialog().getWindow().getDecorView().setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
        }
    }


    /**
     * Receives one result of type U; subclasses decide when resultCallback is invoked.
     */
    public interface ResultCallback<U> {
        void onResult(U result);
    }
}
