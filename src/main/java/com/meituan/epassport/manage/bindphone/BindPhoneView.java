/*
 * Callbacks through which the presenter reports each request's outcome back to the screen. The two
 * progress hooks default to doing nothing, so an implementer overrides them only to show progress.
 */
package com.meituan.epassport.manage.bindphone;

import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.manage.customer.find.byaccount.AccountFindView;
import com.meituan.epassport.manage.forgot.model.BizInfoResult;

import java.util.Map;

public interface BindPhoneView extends BaseView, AccountFindView {
    void onOldSmsError(Throwable throwable);
    void startOldCountdown();
    void onNewSmsError(Throwable throwable);
    void startNewCountdown();
    void onOldVerifyError(Throwable throwable);
    void onMobileVerifySuccess();
    void onBindSuccess(String interCode, String phone);
    void onBindError(Throwable throwable);
    /**
     * params is the same map the bind was submitted with, so an implementer can change it and
     * resubmit it.
     */
    void showAlreadyBoundDialog(Map<String, String> params, String message);
    void showBindPendingDialog(Throwable throwable);
    void onBizInfoLoaded(BizInfoResult bizAccount);

    void onBizInfoError(Throwable throwable);

    default void showRequestProgress() {
    }

    default void hideRequestProgress() {
    }
}
