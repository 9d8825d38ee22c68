/*
 * Callbacks the presenter uses to report SMS and binding results and to show account details; host
 * and loading methods come from BaseView.
 */
package com.meituan.epassport.manage.loginbind;

import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.ui.BaseView;

public interface BindPhoneView extends BaseView{

    void onSmsSent();

    void onSmsError(Throwable e);

    void onBindSuccess(String interCode, String mobile);

    void onBindError(Throwable e);

    void onBindFinish();

    void showAccountTips(AccountInfoNew accountInfo, String token);
}
