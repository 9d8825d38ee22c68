package com.meituan.epassport.base.loginandsignup;

import com.meituan.epassport.base.LoadingView;

/**
 * What the SMS login-or-sign-up screen asks of its presenter: send a code by SMS or voice, then
 * log in or sign up with it, optionally binding WeChat.
 */
public interface LoginSignUpView extends LoadingView {

    void sendSmsCode(int interCode, String mobile);

    void loginOrSignUp(int interCode, String mobile, String smsCode);

    void loginOrSignUpWithVerifyType(int interCode, String mobile, String smsCode,
                                     String verifyType);

    void loginOrSignUpWithWxAndVerifyType(int interCode, String mobile, String smsCode,
                                          String verifyType, String wxCode);

    void sendVoiceCode(int interCode, String mobile);

    void loginOrSignUpWithWx(int interCode, String mobile, String smsCode, String wxCode);

    void onPause();

    @Override
    default void show() {
    }
}
