/*
 * Declares the actions the phone-binding screen asks for: sending an SMS code, reading the launch
 * intent, binding, and skipping.
 */
package com.meituan.epassport.manage.loginbind;

import android.content.Intent;

import com.meituan.epassport.base.LoadingView;

public interface BindPhoneContract extends LoadingView{

    void sendSmsCode(int interCode, String phoneNum);

    void handleIntent(Intent intent);

    void bindMobile(String token, int interCode, String phoneNum, String smsCode);

    void onSkip();
}
