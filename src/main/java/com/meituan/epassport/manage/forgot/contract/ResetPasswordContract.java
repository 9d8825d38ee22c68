/*
 * Declares two ways to reset a password, by login with an SMS code or by ticket, both reporting to
 * the same success and error callbacks.
 */
package com.meituan.epassport.manage.forgot.contract;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.ui.BaseView;

public interface ResetPasswordContract {

  interface View2 extends BaseView {

    void onResetSuccess();

    void onResetError(Throwable e);

    @Override
    FragmentActivity getActivity();
  }

  interface Presenter {

    void resetPassword(String login, String smsCode, String password);

    void resetPasswordByTicket(String ticket, String password);

    void detach();
  }

}
