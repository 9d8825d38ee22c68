/*
 * Pairs the presenter calls of the find-by-account step (masked phone lookup, SMS send, SMS check
 * and hide) with the view callbacks that report each result or error. View2 also carries the
 * methods of BaseView and AccountFindView.
 */
package com.meituan.epassport.manage.forgot.contract;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.manage.customer.find.byaccount.AccountFindView;

public interface AccountFindContract {
    interface Presenter {

        void hide();

        void getMaskMobile(String id);

        void sendSmsCode(String id);

        void verifySms(String id, String smsCode);
    }

    interface View2 extends BaseView, AccountFindView {
        void onSmsSent();

        void showMaskMobile(String maskMobile);

        void onMaskMobileError(Throwable e);

        void onSendError(Throwable e);

        void onVerifySuccess();

        void onVerifyError(Throwable throwable);

        @Override
        FragmentActivity getActivity();
    }
}
