/*
 * Declares an SMS send request keyed by one string and the view callbacks for its sent and failed
 * outcomes.
 */
package com.meituan.epassport.manage.forgot.contract;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.ui.BaseView;

public interface SmsCodeContract {

  interface View2 extends BaseView {

    void onSmsSent();

    void onSmsError(Throwable e);

    @Override
    FragmentActivity getActivity();
  }

  interface Presenter {

    void sendSms(String mobile);

    void detach();
  }

}
