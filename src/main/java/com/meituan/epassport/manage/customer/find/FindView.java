/*
 * Callbacks the presenter uses to report each step's result or failure. The two defaults are
 * no-ops, so implementers override them only when needed.
 */
package com.meituan.epassport.manage.customer.find;

import com.meituan.epassport.base.ui.BaseView;

public interface FindView extends BaseView {

    void showRequestCode(String reqCode);

    void showYodaToken(String yodaToken);

    void showPhone(String phone);

    void showRequestError(Throwable err);

    /**
     * 获取老手机号 失败
     */
    void showCheckPhoneError(Throwable err);

    /**
     * 开启风控 失败
     */
    void showYodaError();

    default void onRequestTerminated() {
    }

    default void hideProgress() {
    }
}
