/*
 * Turns user actions into manager API calls that send a binding SMS code and bind a mobile number,
 * and reports each outcome back to a BindPhoneView. Each request runs on the io scheduler and its
 * results arrive on the main thread. Every request subscription goes into one
 * CompositeSubscription, which the fragment also fills with its UI event subscriptions, so hide()
 * tears both down together. On error, the stream is handed to ErrorDispatcher.handleError with the
 * same parameter map and a reference back to the request method, so a handled error can issue the
 * same request again. Loading is shown on subscribe and hidden before error dispatch and in each
 * subscriber callback.
 */
package com.meituan.epassport.manage.loginbind;

import android.content.Intent;

import com.meituan.epassport.base.ErrorDispatcher;
import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.AbstractSubscriber;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.manage.network.ApiServiceHolder;
import com.meituan.epassport.manage.network.IManagerApi;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 绑定手机号
 */
public final class BindPhonePresenter implements BindPhoneContract {

    /**
     * All results go to this view, and they are delivered on the main thread because of observeOn.
     */
    private final BindPhoneView view;
    private final IManagerApi api;

    /**
     * clear() unsubscribes everything added so far but leaves the composite usable, so later
     * requests can still be added after hide().
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BindPhonePresenter(BindPhoneView view) {
        // Uses the shared API from ApiServiceHolder; the second constructor lets another
        // IManagerApi be supplied.
        this(view, ApiServiceHolder.getApi());
    }

    public BindPhonePresenter(BindPhoneView view, IManagerApi api) {
        this.view = view;
        this.api = api;
    }

    @Override
    public void show() {
        // Not implemented.
    }

    @Override
    public void hide() {
        // Cancels any in-flight request and also the fragment's click and text bindings stored
        // here.
        subscriptions.clear();
    }

    @Override
    public void setLoading(boolean show) {
        // Not implemented.
    }

    /**
     * Exposed so the fragment can register its RxBinding subscriptions in the same composite that
     * hide() clears.
     */
    public CompositeSubscription getSubscriptions() {
        return subscriptions;
    }

    @Override
    public void handleIntent(Intent intent) {
        // getSerializableExtra and getStringExtra return null when the extra is absent;
        // showAccountTips ignores a null account, and the token is only passed on.
        AccountInfoNew accountInfoNew = (AccountInfoNew) intent.getSerializableExtra("INTENT_KEY_ACCOUNT_INFO");
        String token = intent.getStringExtra("INTENT_KEY_ACCOUNT_TOKEN");
        view.showAccountTips(accountInfoNew, token);
    }

    @Override
    public void sendSmsCode(int interCode, String phoneNum) {
        // interCode is sent as its decimal string, for example 44 becomes "44".
        final Map<String, String> params = new HashMap<>();
        params.put("interCode", String.valueOf(interCode));
        params.put("mobile", phoneNum);
        requestSmsCode(params);
    }

    private void requestSmsCode(final Map<String, String> params) {
        // doOnSubscribe sits below subscribeOn, so showLoading runs on the thread that calls
        // subscribe, which is the main thread for UI clicks. onErrorResumeNext replaces a failed
        // stream with whatever retrySendSms returns, and onError below only runs if that
        // replacement fails too.
        subscriptions.add(api.sendBindSmsCode(params)
                .compose(ResponseHelper.responseTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::showLoading)
                .onErrorResumeNext(throwable -> retrySendSms(params, throwable))
                .subscribe(new SelfSafeSubscriber<>(new AbstractSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        // Loading is hidden before onSmsSent, which starts the countdown timer.
                        view.hideLoading();
                        view.onSmsSent();
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.hideLoading();
                        view.onSmsError(t);
                    }
                })));
    }

    private Observable retrySendSms(final Map params, Throwable throwable) {
        // Loading is hidden first because a retry goes back through requestSmsCode, which
        // subscribes a new chain and shows loading again.
        view.hideLoading();
        // The same params map and requestSmsCode are passed on, so any repeat sends the same
        // interCode and mobile.
        return ErrorDispatcher.handleError(view.getHostActivity(), throwable, params, this::requestSmsCode);
    }

    @Override
    public void bindMobile(final String token, int interCode, String mobile, String smsCode) {
        // The five keys are token, interCode, mobile, smsCode and verifyType, and verifyType is
        // always "SMS".
        final Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("interCode", String.valueOf(interCode));
        params.put("mobile", mobile);
        params.put("smsCode", smsCode);
        params.put("verifyType", "SMS");
        requestMobileBind(params);
    }

    private void requestMobileBind(final Map<String, String> params) {
        subscriptions.add(api.mobileBind(params)
                .compose(ResponseHelper.responseTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::showLoading)
                .onErrorResumeNext(throwable -> retryBindOnError(params, throwable))
                .subscribe(new SelfSafeSubscriber<>(new AbstractSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        view.hideLoading();
                        // interCode and mobile are read back from the request map, so the view
                        // receives their string forms.
                        view.onBindSuccess(params.get("interCode"), params.get("mobile"));
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.hideLoading();
                        view.onBindError(t);
                    }
                })));
    }

    private Observable retryBindOnError(final Map params, Throwable throwable) {
        view.hideLoading();
        // Mirrors retrySendSms, except that a repeat goes through requestMobileBind with the same
        // map.
        return ErrorDispatcher.handleError(view.getHostActivity(), throwable, params, this::requestMobileBind);
    }

    @Override
    public void onSkip() {
        // Skipping makes no API call and leaves closing the screen to the view.
        view.onBindFinish();
    }

}
