/*
 * Drives the find-by-account step. getMaskMobile, sendSmsCode and verifySms each build a request
 * map from the login, the session's partType and a fixed partKey of "0". They send it through the
 * API service on an io thread and report to the view on the main thread. A first attempt shows
 * loading on subscribe, and loading is hidden before any view callback. Failures of the mask and
 * SMS requests first go to ErrorDispatcher, whose callback re-issues the same request with loading
 * hidden; verifySms has no such step and passes errors straight to the view.
 */
package com.meituan.epassport.manage.forgot.presenter;

import com.meituan.epassport.base.ErrorDispatcher;
import com.meituan.epassport.base.SessionManager;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.AbstractSubscriber;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.manage.customer.find.byaccount.AccountFindPresenterImpl;
import com.meituan.epassport.manage.forgot.contract.AccountFindContract;
import com.meituan.epassport.manage.forgot.model.PhoneInfo;
import com.meituan.epassport.manage.network.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps its own subscription set and view reference. hide() unsubscribes only
 * forgotSubscriptions, and after that any request added there is cancelled at once.
 */
public class AccountFindPresenter extends AccountFindPresenterImpl implements AccountFindContract.Presenter {
    /**
     * Holds every request this class starts, retries included, so one unsubscribe cancels them
     * all.
     */
    private CompositeSubscription forgotSubscriptions;
    /**
     * The same object passed to super, kept under the View2 type so the mask, SMS and verify
     * callbacks can be called.
     */
    private AccountFindContract.View2 forgotView;

    public AccountFindPresenter(AccountFindContract.View2 view) {
        super(view);
        forgotSubscriptions = new CompositeSubscription();
        this.forgotView = view;
    }


    @Override
    public void getMaskMobile(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("login", id);
        // The int becomes a String by concatenation; for partType 2 and login "abc" the map holds
        // login=abc, partType=2, partKey=0.
        params.put("partType", "" + SessionManager.INSTANCE.getSession().getPartType());
        params.put("partKey", "0");
        requestMaskMobile(params, true);
    }

    private void requestMaskMobile(Map<String, String> params, boolean showLoading) {
        // doOnSubscribe sits below subscribeOn, so toggleLoading runs on the thread that calls
        // subscribe, before the request moves to io; onErrorResumeNext swaps a failed response for
        // the stream from fallbackMaskMobile, and only an error from that stream reaches onError.
        forgotSubscriptions.add(
                ApiServiceHolder.getService().findPasswordGetMaskMobile(params)
                        .compose(ResponseHelper.responseTransformer())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(throwable -> fallbackMaskMobile(params, throwable))
                        .doOnSubscribe(() -> toggleLoading(showLoading))
                        .subscribe(new SelfSafeSubscriber(new AbstractSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                // Assumes each emitted item is an EPassportApiResponse; the
                                // PhoneInfo type argument is not checked at run time.
                                onResponse((EPassportApiResponse) o);
                            }

                            public void onResponse(EPassportApiResponse<PhoneInfo> response) {
                                forgotView.hide();
                                // The mask is shown only when the response, its data and the mask
                                // are all present; otherwise loading is hidden and the view gets
                                // no callback.
                                if (response != null && response.getData() != null && response.getData().getMaskMobile() != null) {
                                    forgotView.showMaskMobile(response.getData().getMaskMobile());
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                                forgotView.hide();
                                forgotView.onMaskMobileError(e);
                            }
                        })));
    }

    // Hands the failure to the error dispatcher, which may retry the request without the loading indicator.
    private rx.Observable fallbackMaskMobile(final Map params, Throwable throwable) {
        forgotView.hide();
        return ErrorDispatcher.handleError(forgotView.getActivity(), throwable, params, p -> retryMaskMobile(params, p));
    }


    /**
     * Re-sends the original params with showLoading false, as a new subscription in
     * forgotSubscriptions.
     */
    private void retryMaskMobile(Map params, Map p) {
        requestMaskMobile(params, false);
    }

    /**
     * On a retry showLoading is false, so the indicator stays hidden after fallbackMaskMobile or
     * onSmsError hid it.
     */
    private void toggleLoading(boolean showLoading) {
        if (showLoading) {
            forgotView.show();
        } else {
            forgotView.hide();
        }
    }

    @Override
    public void sendSmsCode(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("login", id);
        params.put("partType", "" + SessionManager.INSTANCE.getSession().getPartType());
        params.put("partKey", "0");
        requestSms(params, true);
    }

    private void requestSms(Map<String, String> smsParams, boolean showLoading) {
        // Built like requestMaskMobile: toggle on subscribe, errors routed through onSmsError, and
        // any successful emission reported as onSmsSent without reading the response body.
        forgotSubscriptions.add(
                ApiServiceHolder.getService().findPasswordSendSms(smsParams)
                        .compose(ResponseHelper.responseTransformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> onSmsError(smsParams, throwable))
                        .doOnSubscribe(() -> toggleLoading(showLoading))
                        .subscribe(new SelfSafeSubscriber(new AbstractSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onResponse((EPassportApiResponse) o);
                            }

                            public void onResponse(EPassportApiResponse<NormalResponse> response) {
                                forgotView.hide();
                                forgotView.onSmsSent();
                            }
                            @Override
                            public void onError(Throwable e) {
                                forgotView.hide();
                                forgotView.onSendError(e);
                            }

                        }))
        );
    }

    /**
     * Same role as fallbackMaskMobile for the SMS request: hides loading, then lets
     * ErrorDispatcher decide, with retrySms re-sending smsParams without the indicator.
     */
    private rx.Observable onSmsError(Map smsParams, Throwable throwable) {
        forgotView.hide();
        return ErrorDispatcher.handleError(forgotView.getActivity(), throwable, smsParams, p -> retrySms(smsParams, p));
    }

    private void retrySms(Map params, Map p) {
        requestSms(params, false);
    }

    @Override
    public void verifySms(String id, String smsCode) {
        Map<String, String> params = new HashMap<>();
        params.put("login", id);
        params.put("partType", "" + SessionManager.INSTANCE.getSession().getPartType());
        params.put("partKey", "0");
        params.put("smsCode", smsCode);

        // There is no onErrorResumeNext here, so a failed check never reaches ErrorDispatcher and
        // is not retried; the error goes to onVerifyError after loading is hidden.
        forgotSubscriptions.add(
                ApiServiceHolder.getService().findPasswordVerifySms(params)
                        .compose(ResponseHelper.responseTransformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(forgotView::show)
                        .subscribe(new SelfSafeSubscriber(new AbstractSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onResponse((EPassportApiResponse) o);
                            }

                            public void onResponse(EPassportApiResponse<NormalResponse> response) {
                                forgotView.hide();
                                forgotView.onVerifySuccess();
                            }
                            @Override
                            public void onError(Throwable e) {
                                forgotView.hide();
                                forgotView.onVerifyError(e);
                            }

                        }))
        );
    }

    @Override
    public void hide() {
        forgotSubscriptions.unsubscribe();
    }
}
