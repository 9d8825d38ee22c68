/*
 * Pairs the find-by-phone presenter calls, an SMS send and then an SMS check that returns the
 * account list, with the view callbacks for each result or error.
 */
package com.meituan.epassport.manage.forgot.contract;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.manage.forgot.model.AccInfo;

public interface AccountListContract {
  interface View2 extends BaseView {

    void onSmsSent();

    void showAccountList(AccInfo accInfo);

    void onSendError(Throwable e);

    void onAccountListError(Throwable e);

    @Override
    FragmentActivity getActivity();
  }

  interface Presenter {

    void sendSms(String intercode, String mobile);

    void verifySms(String intercode, String mobile, String smsCode);

    void detach();
  }
}
