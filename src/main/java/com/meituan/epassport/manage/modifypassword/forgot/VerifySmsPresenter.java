/*
 * Contract for the verify step: load account details, send an sms code and check it.
 */
package com.meituan.epassport.manage.modifypassword.forgot;

import com.meituan.epassport.base.LoadingView;

public interface VerifySmsPresenter extends LoadingView {

    void sendSms(int interCode, String phone);

    void verifySms(int interCode, String phone, String code);

    void loadAccountInfo();
}
