/*
 * Submits the new password in the forgot-password flow and reports the result to a
 * ResetPasswordView. The request runs on the io scheduler and its result is observed on the main
 * thread. The subscription is kept so that hide can cancel it.
 */
package com.meituan.epassport.manage.modifypassword.forgot;

import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.SessionManager;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.manage.network.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ResetPasswordPresenterImpl implements ResetPasswordPresenter {

    private final ResetPasswordView view;

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public ResetPasswordPresenterImpl(ResetPasswordView view) {
        this.view = view;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        // Unsubscribes any pending request so its handlers no longer reach the view; the composite
        // stays usable for later calls.
        subscriptions.clear();
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void resetPassword(int interCode, String phone, String password) {
        // Only password comes from the arguments, and interCode and phone are not sent. The sms
        // code is read from the activity's storage, so the verify step must have saved it first.
        Map<String, String> formMap = new HashMap<>();
        formMap.put("login", EPassport.getLogin());
        formMap.put("partType", SessionManager.INSTANCE.getSession().getPartType() + "");
        formMap.put("partKey", "0");
        formMap.put("smsCode", EPassportModifyForgotPasswordActivity.getSmsCode(view.getFragmentActivity()));
        formMap.put("password", password);
        // Loading is shown on subscription, and each of the two handlers hides it before reporting
        // the result.
        final Subscription subscription = ApiServiceHolder.getApi().findPasswordResetPassword(formMap)
                .compose(ResponseHelper.responseTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> view.showLoading())
                .subscribe(this::onResetSuccess, this::onResetError);
        subscriptions.add(subscription);
    }

    private void onResetSuccess(EPassportApiResponse response) {
        view.hideLoading();
        view.onPasswordReset();
    }

    private void onResetError(Throwable error) {
        view.hideLoading();
        view.onPasswordResetFailed(error);
    }
}
