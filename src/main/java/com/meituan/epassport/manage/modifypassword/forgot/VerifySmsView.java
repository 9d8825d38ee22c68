/*
 * Callbacks through which the presenter gives the fragment account details, sms send and verify
 * results, and their errors.
 */
package com.meituan.epassport.manage.modifypassword.forgot;

import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.manage.forgot.model.BizInfoResult;

public interface VerifySmsView extends BaseView {

    void onCodeSent();

    void showBizInfo(BizInfoResult bizInfo);

    void showBizInfoError(Throwable error);

    void onVerifySuccess();

    void showSendError(Throwable error);

    void showVerifyError(Throwable error);
}
