/*
 * Sends an old and a new password to the reset-password endpoint and passes the response to a
 * BaseView. The request runs on the IO scheduler with its callbacks on the main thread. Each
 * callback checks isViewAttached first, so a detached view is left alone. Requests are collected
 * so unsubscribe can cancel a pending reset.
 */
package com.meituan.epassport.manage;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.BasePresenter;
import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.base.extra.PresenterUtils;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.network.ApiServiceHolder;

import java.util.HashMap;

public class ResetPasswordPresenter implements BasePresenter {

    private BaseView<EPassportApiResponse<NormalResponse>> presenterView;

    private rx.subscriptions.CompositeSubscription subscriptions;

    public ResetPasswordPresenter(BaseView<EPassportApiResponse<NormalResponse>> view) {
        this.presenterView = view;
        subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    public void resetPassword(String oldPassword, String newPassword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        subscriptions.add(
                ApiServiceHolder.getService().resetPassword(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs at subscription time on the thread that called resetPassword,
                        // because doOnSubscribe sits downstream of subscribeOn.
                        presenterView.showLoading();
                    }
                })
                .subscribe(new rx.functions.Action1<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void call(EPassportApiResponse<NormalResponse> response) {

                        handleResetSuccess(response);

                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {

                        handleResetError(e);

                    }
                })
        );
    }

    private void hideLoading() {
        presenterView.hideLoading();
    }

    /**
     * The whole response goes to showData whatever its status code, so the view decides between
     * success and failure.
     */
    private void handleResetSuccess(EPassportApiResponse<NormalResponse> response) {
        if (!isViewAttached()) {
            return;
        }

        presenterView.hideLoading();
        presenterView.showData(response);
    }

    /**
     * Every failure, whatever its cause, is reported with the network-unavailable message.
     */
    private void handleResetError(Throwable e) {
        if (!isViewAttached()) {
            return;
        }
        presenterView.hideLoading();
        FragmentActivity activity = presenterView.getActivity();
        ToastUtils.showToast(activity,
                activity.getString(R.string.epassport_network_unavailable_please_check));
    }

    /**
     * Besides cancelling pending requests, this also hides the loading indicator, because a
     * cancelled request never reaches the callbacks that would hide it.
     */
    @Override
    public void unsubscribe() {

        subscriptions.clear();
        presenterView.hideLoading();

    }

    /**
     * Drops the view reference; callbacks that arrive afterwards check isViewAttached before using
     * the view.
     */
    @Override
    public void detachView() {
        presenterView = null;
    }

    @Override
    public boolean isViewAttached(){
        return PresenterUtils.isAttached(presenterView);
    }
}
