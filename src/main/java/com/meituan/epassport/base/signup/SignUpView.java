/*
 * Callbacks through which the sign-up presenter reports SMS-send and registration outcomes to the
 * screen on the main thread.
 */
package com.meituan.epassport.base.signup;

import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.ui.BaseView;

/**
 * signUpView used in signup page
 */
public interface SignUpView extends BaseView {
    void onRegisterSuccess(TokenBaseModel result);

    void onSendCodeError(Throwable throwable);

    void onRegisterError(Throwable throwable);

    void onSendCodeSuccess();
}
