/*
 * Common view contract for Activities, Fragments and custom views: hide a loading indicator and
 * show toasts or messages, either plain, formatted, or flagged as success or failure.
 */
package com.sankuai.erp.mstore.base.mvp.mvp.base;

import android.support.annotation.StringRes;

import com.sankuai.erp.mstore.base.mvp.mvp.MvpView;

/**
 * 定义Activity、Fragment、自定义View的基接口
 */
public interface BaseView extends MvpView {
    void hideLoading();

    void showToastWithFlag(@StringRes int formatResId, boolean isSuccess);

    void showFormattedToast(@StringRes int formatResId, Object... args);

    void showMessage(CharSequence message);

    void showMessageWithFlag(String message, boolean isSuccess);
}
