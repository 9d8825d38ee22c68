/*
 * Runs the network calls for changing the account's bound phone: it loads the current account,
 * sends SMS codes to the old and new phones, verifies the old code and submits the new binding.
 * Each request tells the view to show progress, subscribes on the io scheduler, delivers results
 * on the Android main thread and is added to bindSubscriptions, so one hide() call cancels it. A
 * failed request first goes to ErrorDispatcher.handleError with a callback that reissues the same
 * request with the params map it is handed. Bind failures then pass a second handler that turns
 * codes 1056 and 1018 into dialogs. The fragment also puts its UI listeners into the same
 * CompositeSubscription through getSubscriptions, so they share its lifetime.
 */
package com.meituan.epassport.manage.bindphone;

import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.ErrorDispatcher;
import com.meituan.epassport.base.SessionManager;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.AbstractSubscriber;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.manage.customer.find.byaccount.AccountFindPresenterImpl;
import com.meituan.epassport.manage.forgot.model.BizAccountInfo;
import com.meituan.epassport.manage.network.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BindPhonePresenter extends AccountFindPresenterImpl implements BindPhoneActions {
    /**
     * Holds the SMS, old-phone verify, bind and account requests plus the fragment's UI
     * listeners.
     */
    private final CompositeSubscription bindSubscriptions = new CompositeSubscription();
    /**
     * Same object as the view given to the superclass, kept with the BindPhoneView type so the
     * bind-specific callbacks can be called.
     */
    private final BindPhoneView bindPhoneView;

    public BindPhonePresenter(BindPhoneView view) {
        super(view);
        this.bindPhoneView = view;
    }

    @Override
    public void loadCurrentAccount() {
        // Does not go through ErrorDispatcher and shows no progress; a failure goes straight to
        // onBizInfoError.
        bindSubscriptions.add(
                ApiServiceHolder.getApi().getCurrentAccountInfo(EPassport.getAccessToken())
                        .compose(ResponseHelper.responseTransformer()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(response-> onCurrentAccountLoaded(response), (Action1<Throwable>) bindPhoneView::onBizInfoError));
    }

    private void onCurrentAccountLoaded(EPassportApiResponse response) {
        // The response is used as a raw type, and its data is cast to BizAccountInfo, so any other
        // payload type would throw ClassCastException here.
        bindPhoneView.onBizInfoLoaded(((BizAccountInfo) response.getData()).getBizAccount());
    }

    @Override
    public void resendOldSmsCode(int interCode, String phone) {
        // Both arguments are ignored; a resend is the same request as the first send.
        sendOldSmsCode();
    }

    @Override
    public void sendOldSmsCode() {
        // The old-phone SMS request is sent with an empty parameter map; the client passes no
        // phone number for it.
        Map<String, String> params = new HashMap<>();
        requestOldSmsCode(params);
    }

    private void requestOldSmsCode(Map<String, String> params) {
        bindPhoneView.showRequestProgress();
        // Because onErrorResumeNext comes after observeOn, the retry handler runs on the main
        // thread. If the dispatcher's Observable completes empty, neither onNext nor onError runs,
        // and the countdown does not start.
        bindSubscriptions.add(
                ApiServiceHolder.getApi().sendOldMobileSmsCode(params)
                        .compose(ResponseHelper.responseTransformer()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .onErrorResumeNext(e -> retryOldSmsCode(params, e))
                        .subscribe(new SelfSafeSubscriber(
                                new AbstractSubscriber<EPassportApiResponse<NormalResponse>>() {
                                    @Override
                                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                                        onOldSmsSent(response);
                                    }

                                    void onOldSmsSent(EPassportApiResponse<NormalResponse> response) {
                                        bindPhoneView.hideRequestProgress();
                                        bindPhoneView.startOldCountdown();
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        bindPhoneView.hideRequestProgress();
                                        bindPhoneView.onOldSmsError(error);
                                    }
                                })));
    }
    /**
     * Progress is hidden before the dispatcher acts, because the dispatcher's callback may start a
     * new request that shows progress again.
     */
    private Observable retryOldSmsCode(Map params, Throwable e) {
        bindPhoneView.hideRequestProgress();
        return ErrorDispatcher.handleError(bindPhoneView.getHostActivity(), e, params, paramsInner -> requestOldSmsCode((Map<String, String>) paramsInner));
    }

    @Override
    public void sendNewSmsCode(int interCode, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("interCode", String.valueOf(interCode));
        params.put("phone", phone);
        requestNewSmsCode(params);
    }

    /**
     * Same pipeline as the old-phone send, except that a success starts the new-phone countdown
     * and a failure is reported through onNewSmsError.
     */
    private void requestNewSmsCode(Map<String, String> params) {
        bindPhoneView.showRequestProgress();
        bindSubscriptions.add(
                ApiServiceHolder.getApi().sendNewMobileSmsCode(params)
                        .compose(ResponseHelper.responseTransformer()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .onErrorResumeNext(e -> retryNewSmsCode(params, e))
                        .subscribe(new SelfSafeSubscriber(
                                new AbstractSubscriber<EPassportApiResponse<NormalResponse>>() {
                                    @Override
                                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                                        onNewSmsSent(response);
                                    }

                                    void onNewSmsSent(EPassportApiResponse<NormalResponse> response) {
                                        bindPhoneView.hideRequestProgress();
                                        bindPhoneView.startNewCountdown();
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        bindPhoneView.hideRequestProgress();
                                        bindPhoneView.onNewSmsError(error);
                                    }
                                })));
    }

    /**
     * Reissues requestNewSmsCode with the map the dispatcher gives back, so interCode and phone
     * are sent again unchanged.
     */
    private Observable retryNewSmsCode(Map params, Throwable e) {
        bindPhoneView.hideRequestProgress();
        return ErrorDispatcher.handleError(bindPhoneView.getHostActivity(), e, params, paramsInner -> requestNewSmsCode((Map<String, String>) paramsInner));
    }

    @Override
    public void verifyOldSmsCodeLegacy(int interCode, String phone, String smsCode) {
        // interCode and phone are dropped; only the typed code is sent to the server.
        verifyOldSmsCode(smsCode);
    }

    @Override
    public void verifyOldSmsCode(String smsCode) {
        Map<String, String> params = new HashMap<>();
        // The only parameter is smsCode; the server has to identify the old phone without it from
        // the client.
        params.put("smsCode", smsCode);
        requestOldVerify(params);
    }

    private void requestOldVerify(Map<String, String> params) {
        bindPhoneView.showRequestProgress();
        // Like the other requests here, this one is added to bindSubscriptions.
        bindSubscriptions.add(ApiServiceHolder.getApi().verifyOldMobile(params).subscribeOn(Schedulers.io())
                .compose(ResponseHelper.responseTransformer())
                .onErrorResumeNext(e -> retryOldVerify(params, e))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SelfSafeSubscriber(
                        new AbstractSubscriber<EPassportApiResponse<NormalResponse>>() {
                            @Override
                            public void onNext(EPassportApiResponse<NormalResponse> response) {
                                onOldVerified(response);
                            }

                            void onOldVerified(EPassportApiResponse<NormalResponse> response) {
                                bindPhoneView.hideRequestProgress();
                                bindPhoneView.onMobileVerifySuccess();
                            }

                            @Override
                            public void onError(Throwable error) {
                                bindPhoneView.hideRequestProgress();
                                bindPhoneView.onOldVerifyError(error);
                            }
                        })));
    }

    /**
     * Hides progress and defers to the dispatcher; a retry calls requestOldVerify again, which
     * shows progress and adds a new subscription.
     */
    private Observable retryOldVerify(Map map, Throwable e) {
        bindPhoneView.hideRequestProgress();
        return ErrorDispatcher.handleError(bindPhoneView.getHostActivity(), e, map, paramsInner -> requestOldVerify((Map<String, String>) paramsInner));
    }

    @Override
    public void bindNewPhone(int interCode, String phone, String smsCode, int forceBindFlag) {
        // The map built here is the same object the view receives in showAlreadyBoundDialog, and
        // it is read back in onNewBound.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("smsCode", smsCode);
        params.put("interCode", String.valueOf(interCode));
        // The flag is sent as its decimal string, for example ForceBindFlags.NORMAL becomes "0".
        params.put("forcebind", String.valueOf(forceBindFlag));
        // The part type is read from the current session each time a bind is built; string
        // concatenation turns it into text.
        params.put("partType", SessionManager.INSTANCE.getSession().getPartType() + "");
        submitBindRequest(params);
    }

    @Override
    public void bindNewPhoneDefault(int interCode, String phone, String smsCode) {
        // Identical to bindNewPhone except that no "forcebind" key is put in the map.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("smsCode", smsCode);
        params.put("interCode", String.valueOf(interCode));
        params.put("partType", SessionManager.INSTANCE.getSession().getPartType() + "");
        submitBindRequest(params);
    }

    /**
     * Public so the already-bound dialog can resubmit the same map after it adds forcebind=1.
     */
    public void submitBindRequest(Map<String, String> params) {
        bindPhoneView.showRequestProgress();
        // There are two error handlers in a row. retryBindRequest sees every failure, and
        // handleBindError sees only errors that the Observable returned by
        // ErrorDispatcher.handleError emits itself. Anything handleBindError rethrows reaches
        // onError.
        bindSubscriptions.add(ApiServiceHolder.getApi().verifyNewMobile(params)
                .compose(ResponseHelper.responseTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(error -> retryBindRequest(params, error))
                .onErrorResumeNext(error -> handleBindError(params, (Throwable) error))
                .subscribe(new SelfSafeSubscriber(
                        new AbstractSubscriber<EPassportApiResponse<NormalResponse>>() {
                            @Override
                            public void onNext(EPassportApiResponse<NormalResponse> response) {
                                onNewBound(response);
                            }

                            void onNewBound(EPassportApiResponse<NormalResponse> response) {
                                bindPhoneView.hideRequestProgress();
                                // The success callback reads interCode and phone back from the
                                // submitted map as strings, for example "86" rather than the int
                                // 86.
                                bindPhoneView.onBindSuccess(params.get("interCode"),
                                        params.get("phone"));
                            }

                            @Override
                            public void onError(Throwable error) {
                                bindPhoneView.hideRequestProgress();
                                bindPhoneView.onBindError(error);
                            }
                        })));
    }

    /**
     * Same pattern as the other retries: hide progress, then let the dispatcher decide, with
     * submitBindRequest as the reissue callback.
     */
    private Observable retryBindRequest(Map params, Throwable error) {
        bindPhoneView.hideRequestProgress();
        return ErrorDispatcher.handleError(bindPhoneView.getHostActivity(), error, params, paramsInner -> submitBindRequest((Map<String, String>) paramsInner));
    }

    /**
     * Returning Observable.empty() completes the stream without onNext or onError, so a handled
     * code shows only its dialog and neither onBindSuccess nor onBindError runs.
     */
    private Observable handleBindError(Map params, Throwable error) {
        bindPhoneView.hideRequestProgress();
        if (error instanceof ApiException) {
            ApiException apiError = (ApiException)error;
            // Code 1056 opens the pending dialog. Code 1018 opens the already-bound dialog, which
            // gets the live params map and the server message. Any other ApiException code falls
            // through.
            if (apiError.code == 1056) {
                bindPhoneView.showBindPendingDialog(error);
                return Observable.empty();
            } else if (apiError.code == 1018) {
                bindPhoneView.showAlreadyBoundDialog(params, apiError.message);
                return Observable.empty();
            }
        }
        // Non-API errors and unmatched codes are re-emitted and end in the subscriber's onError.
        return Observable.error(error);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        // clear() unsubscribes every request and UI listener in the composite but leaves it
        // usable, so anything added later still runs.
        bindSubscriptions.clear();
    }

    @Override
    public void setLoading(boolean loading) {

    }

    /**
     * Exposes the composite so the fragment's click and text listeners are released together with
     * the requests.
     */
    public CompositeSubscription getSubscriptions() {
        return bindSubscriptions;
    }

    /**
     * Values sent as the "forcebind" request parameter.
     */
    public interface ForceBindFlags {
        /**
         * Value sent for an ordinary bind.
         */
        int NORMAL = 0;

        /**
         * Value sent to bind anyway after the server reports the phone as already bound; the
         * fragment's dialog writes the literal 1, which equals this.
         */
        int FORCE = 1;
    }
}
