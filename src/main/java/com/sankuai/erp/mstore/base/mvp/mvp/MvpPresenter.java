/*
 * Presenter contract: attach and detach a view on the UI thread, then release resources.
 */
package com.sankuai.erp.mstore.base.mvp.mvp;

import android.support.annotation.UiThread;

/**
 * 标准MVP接口
 */
public interface MvpPresenter<V extends MvpView> {

    @UiThread
    void attachView(V mvpView);

    @UiThread
    void detachView();

    void destroy();
}
