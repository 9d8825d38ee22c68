/*
 * Callbacks through which the login-or-sign-up flow reports back to its screen: a token after
 * login, whether a verification code was sent, a mobile-switch result or failure, and third-party
 * binding outcomes.
 */
package com.meituan.epassport.base.loginandsignup;

import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.ui.BaseView;

public interface LoginSignUpResultView extends BaseView {

    void onLoginSucceeded(TokenBaseModel response);

    void onCodeSent();

    void onCodeSendError(Throwable e);

    void onSwitchFailed(Throwable throwable);

    void onMobileSwitch(MobileInfoNew mobileInfo, MobileSwitchResponse response, boolean isWxLogin, String wxAuthCode);

    void onThirdPartyError(Throwable throwable);

    void onThirdPartyBound();
}
