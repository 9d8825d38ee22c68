package com.meituan.epassport.base.signup;

import com.meituan.epassport.base.LoadingView;

public interface SignUpPresenter extends LoadingView {
    /**
     * send sms code
     *
     * @param intercode international dialing code
     * @param phone mobile phone number
     */
    void sendSmsCode(int intercode, String phone);

    /**
     * signUp
     *
     * @param intercode international dialing code
     * @param phone     phone
     * @param pwd       sms verification code
     */
    void signUpBySms(int intercode, String phone, String pwd);

    /**
     * Like signUpBySms, but with a caller-chosen verify type; pwd is the verification code.
     */
    void signUpWithVerifyType(int intercode, String phone, String pwd, String verifyType);

    /**
     * channel is sent as extChannel, and the other sign-up methods all end here.
     */
    void signUp(int intercode, String phone, String code, String verifyType, String channel);
}
