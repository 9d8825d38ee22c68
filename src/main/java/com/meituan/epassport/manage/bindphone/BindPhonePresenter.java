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

/**
 * Keeps its own view reference and subscription set alongside the AccountFindPresenterImpl base.
 */
public class BindPhonePresenter extends AccountFindPresenterImpl implements BindPhoneActions {
    /**
     * Holds the SMS, old-phone verify, bind and account requests plus the fragment's UI
     * listeners.
     */
    private final CompositeSubscription subscriptions2 = new CompositeSubscription();
    private final BindPhoneView view2;

    public BindPhonePresenter(BindPhoneView view) {
        super(view);
        this.view2 = view;
    }

    @Override
    public void loadCurrentAccount() {
        subscriptions2.add(
                ApiServiceHolder.getApi().getCurrentAccountInfo(EPassport.getAccessToken())
                        .compose(ResponseHelper.responseTransformer()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(response-> onCheckPhoneResponse(response), (Action1<Throwable>) view2::onBizInfoError));
    }

    private void onCheckPhoneResponse(EPassportApiResponse response) {
        // The response data must be a BizAccountInfo; its biz account goes to the view.
        view2.onBizInfoLoaded(((BizAccountInfo) response.getData()).getBizAccount());
    }

    @Override
    public void resendOldSmsCode(int interCode, String phone) {
        sendOldSmsCode();
    }

    @Override
    public void sendOldSmsCode() {
        // The map is empty but still passed, so ErrorDispatcher's callback can re-run the request
        // with the map it hands back.
        Map<String, String> params = new HashMap<>();
        requestOldSmsCode(params);
    }

    private void requestOldSmsCode(Map<String, String> params) {
        // Shows progress. Each outcome below (success, error, retry path) hides it again.
        view2.enableBindButton();
        subscriptions2.add(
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
                                        view2.disableBindButton();
                                        view2.stopOldCountdown();
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        view2.disableBindButton();
                                        view2.onOldSmsError(error);
                                    }
                                })));
    }
    /**
     * Progress is hidden first because a retry through the callback re-enters requestOldSmsCode,
     * which shows it again.
     */
    private Observable retryOldSmsCode(Map params, Throwable e) {
        view2.disableBindButton();
        return ErrorDispatcher.handleError(view2.getHostActivity(), e, params, paramsInner -> requestOldSmsCode((Map<String, String>) paramsInner));
    }

    @Override
    public void sendNewSmsCode(int interCode, String phone) {
        Map<String, String> params = new HashMap<>();
        // The new phone's code is sent as a decimal string, for example "86".
        params.put("interCode", String.valueOf(interCode));
        params.put("phone", phone);
        requestNewSmsCode(params);
    }

    private void requestNewSmsCode(Map<String, String> params) {
        view2.enableBindButton();
        subscriptions2.add(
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
                                        view2.disableBindButton();
                                        view2.stopNewCountdown();
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        view2.disableBindButton();
                                        view2.onNewSmsError(error);
                                    }
                                })));
    }

    private Observable retryNewSmsCode(Map params, Throwable e) {
        view2.disableBindButton();
        return ErrorDispatcher.handleError(view2.getHostActivity(), e, params, paramsInner -> requestNewSmsCode((Map<String, String>) paramsInner));
    }

    @Override
    public void verifyOldSmsCodeLegacy(int interCode, String phone, String smsCode) {
        verifyOldSmsCode(smsCode);
    }

    @Override
    public void verifyOldSmsCode(String smsCode) {
        Map<String, String> params = new HashMap<>();
        params.put("smsCode", smsCode);
        requestOldVerify(params);
    }

    private void requestOldVerify(Map<String, String> params) {
        view2.enableBindButton();
        // Like the other requests here, this one is added to subscriptions2.
        subscriptions2.add(ApiServiceHolder.getApi().verifyOldMobile(params).subscribeOn(Schedulers.io())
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
                                view2.disableBindButton();
                                view2.onMobileVerifySuccess();
                            }

                            @Override
                            public void onError(Throwable error) {
                                view2.disableBindButton();
                                view2.onOldVerifyError(error);
                            }
                        })));
    }

    private Observable retryOldVerify(Map map, Throwable e) {
        view2.disableBindButton();
        return ErrorDispatcher.handleError(view2.getHostActivity(), e, map, paramsInner -> requestOldVerify((Map<String, String>) paramsInner));
    }

    @Override
    public void bindNewPhone(int interCode, String phone, String smsCode, int forceBindFlag) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("smsCode", smsCode);
        params.put("interCode", String.valueOf(interCode));
        // The value should come from ForceBindFlags: 0 is normal, 1 forces the bind.
        params.put("forcebind", String.valueOf(forceBindFlag));
        // Converts the session's part type to a string.
        params.put("partType", SessionManager.INSTANCE.getSession().getPartType() + "");
        submitBindRequest(params);
    }

    @Override
    public void bindNewPhoneDefault(int interCode, String phone, String smsCode) {
        // Same as bindNewPhone but with no forcebind parameter at all.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("smsCode", smsCode);
        params.put("interCode", String.valueOf(interCode));
        params.put("partType", SessionManager.INSTANCE.getSession().getPartType() + "");
        submitBindRequest(params);
    }

    /**
     * Public because the already-bound dialog calls it again with forcebind set to 1.
     */
    public void submitBindRequest(Map<String, String> params) {
        view2.enableBindButton();
        subscriptions2.add(ApiServiceHolder.getApi().verifyNewMobile(params)
                .compose(ResponseHelper.responseTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(error -> fallbackBindRequest(params, error))
                .onErrorResumeNext(error -> handleBindError(params, (Throwable) error))
                .subscribe(new SelfSafeSubscriber(
                        new AbstractSubscriber<EPassportApiResponse<NormalResponse>>() {
                            @Override
                            public void onNext(EPassportApiResponse<NormalResponse> response) {
                                onNewBound(response);
                            }

                            void onNewBound(EPassportApiResponse<NormalResponse> response) {
                                view2.disableBindButton();
                                // Reports the values from params, so a forced re-bind reports the
                                // same number.
                                view2.onBindSuccess(params.get("interCode"),
                                        params.get("phone"));
                            }

                            @Override
                            public void onError(Throwable error) {
                                view2.disableBindButton();
                                view2.onBindError(error);
                            }
                        })));
    }

    private Observable fallbackBindRequest(Map params, Throwable error) {
        view2.disableBindButton();
        return ErrorDispatcher.handleError(view2.getHostActivity(), error, params, paramsInner -> submitBindRequest((Map<String, String>) paramsInner));
    }

    /**
     * Code 1056 opens the pending-review dialog, and code 1018 opens the already-bound dialog with
     * the same params so the user can force the bind. Neither is rethrown; everything else is
     * passed on as Observable.error.
     */
    private Observable handleBindError(Map params, Throwable error) {
        view2.disableBindButton();
        if (error instanceof ApiException) {
            ApiException apiError = (ApiException)error;
            if (apiError.code == 1056) {
                view2.showBindPendingDialog(error);
                return Observable.empty();
            } else if (apiError.code == 1018) {
                view2.showAlreadyBoundDialog(params, apiError.message);
                return Observable.empty();
            }
        }
        return Observable.error(error);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        subscriptions2.clear();
    }

    @Override
    public void setLoading(boolean loading) {

    }

    /**
     * The fragment registers its UI listeners here so they share this set.
     */
    public CompositeSubscription getSubscriptions() {
        return subscriptions2;
    }

    /**
     * Values sent as the "forcebind" request parameter.
     */
    public interface ForceBindFlags {
        int NORMAL = 0;

        int FORCE = 1;
    }
}
