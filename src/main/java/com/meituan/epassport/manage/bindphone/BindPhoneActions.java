package com.meituan.epassport.manage.bindphone;

import com.meituan.epassport.base.LoadingView;
import com.meituan.epassport.manage.customer.find.byaccount.AccountFindPresenter;

public interface BindPhoneActions extends LoadingView, AccountFindPresenter {
    /**
     * Ignores interCode and phone; only the code is sent.
     */
    @Deprecated
    void verifyOldSmsCodeLegacy(int interCode, String phone, String smsCode);
    void verifyOldSmsCode(String smsCode);

    /**
     * @param interCode Unused
     * @param phone Unused
     */
    @Deprecated
    void resendOldSmsCode(int interCode, String phone);
    void sendOldSmsCode();
    /**
     * interCode is the new phone's country code, sent as a decimal string.
     */
    void sendNewSmsCode(int interCode, String phone);

    /**
     * @param smsCode The code from the user themselves
     * @param forceBindFlag Value from {@link BindPhonePresenter.ForceBindFlags}
     */
    void bindNewPhone(int interCode, String phone, String smsCode, int forceBindFlag);
    /**
     * Sends no forcebind parameter.
     */
    void bindNewPhoneDefault(int interCode, String phone, String smsCode);

    void loadCurrentAccount();
}
