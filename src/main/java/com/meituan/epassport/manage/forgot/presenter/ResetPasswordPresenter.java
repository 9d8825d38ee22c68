/*
 * Resets a password through one of two requests. resetPassword sends login, session partType, a
 * fixed partKey "0", the SMS code and the new password; resetPasswordByTicket sends only a ticket
 * and the new password to a separate endpoint. Each runs on an io thread, shows loading on
 * subscribe, and on the main thread hides it before calling onResetSuccess or onResetError. There
 * is no ErrorDispatcher step or retry, and both paths share the same view callbacks.
 */
package com.meituan.epassport.manage.forgot.presenter;

import com.meituan.epassport.base.SessionManager;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.AbstractSubscriber;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.manage.forgot.contract.ResetPasswordContract;
import com.meituan.epassport.manage.network.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ResetPasswordPresenter implements ResetPasswordContract.Presenter {

    private ResetPasswordContract.View2 view;
    /**
     * Holds both kinds of reset request so detach cancels any still running; CompositeSubscription
     * also unsubscribes at once anything added after detach.
     */
    private CompositeSubscription subscriptions;

    public ResetPasswordPresenter(ResetPasswordContract.View2 view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void resetPassword(String id, String smsCode, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("login", id);
        params.put("partType", "" + SessionManager.INSTANCE.getSession().getPartType());
        params.put("partKey", "0");
        params.put("smsCode", smsCode);
        params.put("password", password);

        // doOnSubscribe sits below subscribeOn, so showResetLoading runs on the thread that calls
        // subscribe, before the request moves to io.
        subscriptions.add(
                ApiServiceHolder.getService().findPasswordResetPassword(params)
                        .compose(ResponseHelper.responseTransformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(this::showResetLoading)
                        .subscribe(new SelfSafeSubscriber(new AbstractSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                // Assumes every emitted item is an EPassportApiResponse; the body
                                // is not read, and any emission counts as success.
                                onResponse((EPassportApiResponse) o);
                            }

                            public void onResponse(EPassportApiResponse<NormalResponse> response) {
                                view.hide();
                                view.onResetSuccess();
                            }
                            @Override
                            public void onError(Throwable e) {
                                view.hide();
                                view.onResetError(e);
                            }

                        }))
        );
    }

    /**
     * Invoked by doOnSubscribe; showTicketResetLoading does the same for the ticket path.
     */
    private void showResetLoading() {
        view.show();
    }

    @Override
    public void resetPasswordByTicket(String ticket, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("ticket", ticket);
        params.put("password", password);

        // Same chain as resetPassword against the ticket endpoint; the map holds only ticket and
        // password, with no session partType or partKey.
        subscriptions.add(
                ApiServiceHolder.getService().findAccAndPasswordResetPassword(params)
                        .compose(ResponseHelper.responseTransformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(this::showTicketResetLoading)
                        .subscribe(new SelfSafeSubscriber(new AbstractSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onResponse((EPassportApiResponse) o);
                            }

                            public void onResponse(EPassportApiResponse<NormalResponse> response) {
                                view.hide();
                                view.onResetSuccess();
                            }
                            @Override
                            public void onError(Throwable e) {
                                view.hide();
                                view.onResetError(e);
                            }
                        }))
        );
    }



    private void showTicketResetLoading() {
        view.show();
    }

    @Override
    public void detach() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
