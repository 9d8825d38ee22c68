/*
 * Sends the sign-up requests for the SMS-code registration screen and passes the results back to
 * SignUpView. Each public call builds a parameter map and sends it through the API. The response
 * goes through ResponseHelper, so failures become ApiException. The request runs on the IO
 * scheduler and the result is delivered on the main thread. Errors first go to ErrorDispatcher,
 * which may return a stream that re-runs the same request with new parameters. Every subscription
 * is added to one CompositeSubscription, and hide clears it.
 */
package com.meituan.epassport.base.signup;

import com.meituan.epassport.base.ErrorDispatcher;
import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.network.EpassportBaseApiService;
import com.meituan.epassport.base.network.IEpassportBaseApi;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.rx.AbstractSubscriber;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.TokenExpiryHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Default presenter for the sign-up flow.
 *
 */

public class SignUpPresenterImpl implements SignUpPresenter {

    private final IEpassportBaseApi api;

    private final SignUpView view;

    /**
     * clear() unsubscribes the current requests but leaves the composite usable, so later requests
     * can still be added.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * The API is injectable. The single-argument constructor uses the shared
     * EpassportBaseApiService instance.
     */
    public SignUpPresenterImpl(SignUpView view, IEpassportBaseApi api) {
        this.view = view;
        this.api = api;
    }

    public SignUpPresenterImpl(SignUpView view) {
        this(view, EpassportBaseApiService.getInstance());
    }

    @Override
    public void sendSmsCode(int intercode, String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("interCode", String.valueOf(intercode));

        requestSmsCode(map);
    }

    private void requestSmsCode(Map<String, String> map) {
        // Loading is hidden again in onNext, in onError, or in handleSmsError.
        view.showLoading();
        rx.Observable<EPassportApiResponse<NormalResponse>> smsRequest = api
                .sendSignUpSmsCode(map);
        subscriptions.add(smsRequest
                .compose(ResponseHelper.responseTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable ->
                        handleSmsError(map, throwable)).subscribe(new SelfSafeSubscriber<>(
                        new AbstractSubscriber<EPassportApiResponse<NormalResponse>>() {
                            @Override
                            public void onNext(EPassportApiResponse<NormalResponse> response) {
                                view.hideLoading();
                                view.onSendCodeSuccess();
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.hideLoading();
                                view.onSendCodeError(e);
                            }
                        }
                ))
        );
    }

    /**
     * Whatever stream ErrorDispatcher returns replaces the failed one, so the subscriber's onNext
     * or onError sees that stream's outcome. A retry calls requestSmsCode again, which adds a new
     * subscription.
     */
    private rx.Observable handleSmsError(Map map, Throwable throwable) {
        view.hideLoading();
        // retries the request with the parameters returned by the error handler
        return ErrorDispatcher.handleError(view.getFragmentActivity(), throwable, map,
                params -> requestSmsCode(params));
    }

    @Override
    public void signUpBySms(int intercode, String phone, String code) {
        // Sign-up by SMS is the generic path with the verify type fixed to "SMS".
        signUpWithVerifyType(intercode, phone, code, "SMS");
    }

    @Override
    public void signUpWithVerifyType(int intercode, String phone, String code, String verifyType) {
        // No external channel is known on this path, so an empty channel is sent.
        String channel = "";
        signUp(intercode, phone, code, verifyType, channel);
    }

    @Override
    public void signUp(int intercode, String phone, String code, String verifyType, String channel) {
        // The keys interCode, mobile, smsCode, verifyType and extChannel are the request
        // parameters, and the map is reused for retries.
        Map<String, String> map = new HashMap<>();
        map.put("interCode", String.valueOf(intercode));
        map.put("mobile", phone);
        map.put("smsCode", code);
        map.put("verifyType", verifyType);
        map.put("extChannel", channel);
        requestSignUp(map);
    }


    private void requestSignUp(Map<String, String> map) {
        view.showLoading();
        rx.Observable<EPassportApiResponse<TokenBaseModel>> signUpRequest = api.accountSignUp(map);
        subscriptions.add(signUpRequest
                .compose(ResponseHelper.responseTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(TokenExpiryHelper.expiryTransformer())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable ->
                        handleSignUpError(map, throwable))
                .subscribe(new SelfSafeSubscriber<>(
                        new AbstractSubscriber<EPassportApiResponse<TokenBaseModel>>() {
                            @Override
                            public void onNext(EPassportApiResponse<TokenBaseModel> response) {
                                view.hideLoading();
                                // The token is stored before the view is notified, so plugin hooks
                                // in onRegisterSuccess see a saved account.
                                AccountStoreFacade.saveTokenBaseModel(response.getData());
                                view.onRegisterSuccess(response.getData());
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.hideLoading();
                                view.onRegisterError(e);
                            }
                        }
                )));

    }


    /**
     * Same retry path as the SMS request: the returned stream replaces the failure, and a retry
     * re-enters requestSignUp with the new parameters.
     */
    private rx.Observable handleSignUpError(Map map,
                                Throwable throwable) {
        view.hideLoading();
        return ErrorDispatcher.handleError(view.getFragmentActivity(), throwable, map,
                params -> requestSignUp(params));
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void show() {
        // do nothing.
    }

    @Override
    public void hide() {
        // Called from the fragment's onDestroy, so in-flight requests stop delivering callbacks to
        // a dead view.
        subscriptions.clear();
    }
}
