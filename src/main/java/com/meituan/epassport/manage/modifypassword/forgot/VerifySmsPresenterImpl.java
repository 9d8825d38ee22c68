/*
 * Runs the verify step's three requests. Each runs on the io scheduler with results observed on
 * the main thread, and each subscription goes into one CompositeSubscription, so hide cancels them
 * all. Account info is fetched with the access token and passed to the view as the biz account
 * inside a BizAccountInfo. Sending a code can be resent through ErrorDispatcher, while verifying
 * the code shows no loading indicator of its own.
 */
package com.meituan.epassport.manage.modifypassword.forgot;

import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.ErrorDispatcher;
import com.meituan.epassport.base.SessionManager;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.manage.forgot.model.BizAccountInfo;
import com.meituan.epassport.manage.network.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Backs the verify step; every request sends EPassport.getLogin() as login, the session's partType, and
 * partKey "0".
 */
public class VerifySmsPresenterImpl implements VerifySmsPresenter {

    private final VerifySmsView view;

    /**
     * Every request adds its subscription here; hide clears it, which unsubscribes them all and
     * leaves the composite usable for later requests.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public VerifySmsPresenterImpl(VerifySmsView view) {
        this.view = view;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        subscriptions.clear();
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void loadAccountInfo() {
        // Authenticates with the access token alone; loading appears when the request is
        // subscribed, and whichever of the two handlers runs hides it.
        final Subscription subscription = ApiServiceHolder.getApi().getCurrentAccountInfo(
                EPassport.getAccessToken())
                .compose(ResponseHelper.responseTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::showLoading)
                .subscribe(this::onAccountInfoLoaded, this::onAccountInfoError);
        subscriptions.add(subscription);
    }

    private void onAccountInfoLoaded(EPassportApiResponse response) {
        view.hideLoading();
        // The response data is cast to BizAccountInfo, and only its biz account reaches the view.
        BizAccountInfo accountInfo = (BizAccountInfo) response.getData();
        view.showBizInfo(accountInfo.getBizAccount());
    }

    private void onAccountInfoError(Throwable error) {
        view.hideLoading();
        // Account load failures are reported through showBizInfoError, so an EPassportException
        // still shows a toast.
        view.showBizInfoError(error);
    }

    @Override
    public void sendSms(int interCode, String phone) {
        Map<String, String> formMap = new HashMap<>();
        // The form names the account only through EPassport.getLogin() in login; interCode and phone
        // are not put in it.
        formMap.put("partType", String.valueOf(SessionManager.INSTANCE.getSession().getPartType()));
        formMap.put("partKey", "0");
        formMap.put("login", EPassport.getLogin());
        // true shows the loading indicator on this first attempt; a resend started from the error
        // handler passes false.
        requestSms(formMap, true);
    }

    private void requestSms(Map<String, String> formMap, boolean showProgress) {
        // onErrorResumeNext sits after observeOn, so retrySmsOnError runs on the main thread. A
        // failure is replaced by the observable that ErrorDispatcher returns, and whatever that
        // emits or fails with reaches onSmsSent or onSmsError.
        final Subscription subscription = ApiServiceHolder.getApi().findPasswordSendSms(formMap)
                .compose(ResponseHelper.responseTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(error -> retrySmsOnError(formMap, error))
                .doOnSubscribe(() -> {
                    showLoadingIfNeeded(showProgress);
                })
                .subscribe(this::onSmsSent, this::onSmsError);
        subscriptions.add(subscription);
    }

    // Lets the shared error handler resolve the failure and resend the request without the loading indicator
    private Observable<EPassportApiResponse<NormalResponse>> retrySmsOnError(Map formMap, Throwable error) {
        // Hides the first attempt's indicator before handing off, since a resend does not show one
        // again.
        view.hideLoading();
        return ErrorDispatcher.handleError(view.getFragmentActivity(), error, formMap, extras -> this.retrySms(formMap, extras));
    }

    private void retrySms(Map formMap, Map extras) {
        // extras are ignored and the same form map is sent again; the new subscription joins the
        // composite, so hide still cancels it.
        requestSms(formMap, false);
    }

    private void showLoadingIfNeeded(boolean showProgress) {
        if (showProgress) {
            view.showLoading();
        }
    }

    private void onSmsSent(EPassportApiResponse response) {
        view.hideLoading();
        view.onCodeSent();
    }

    private void onSmsError(Throwable error) {
        view.hideLoading();
        view.showSendError(error);
    }

    @Override
    public void verifySms(int interCode, String phone, String code) {
        // interCode and phone are unused here as well; the server receives login, the entered
        // code, the session's partType and partKey.
        Map<String, String> formMap = new HashMap<>();
        formMap.put("login", EPassport.getLogin());
        formMap.put("smsCode", code);
        formMap.put("partType", String.valueOf(SessionManager.INSTANCE.getSession().getPartType()));
        formMap.put("partKey", "0");
        requestVerifySms(formMap);
    }

    private void requestVerifySms(Map<String, String> formMap) {
        // There is no doOnSubscribe here, so verification shows no loading indicator, even though
        // both handlers call hideLoading.
        final Subscription subscription = ApiServiceHolder.getApi().findPasswordVerifySms(formMap)
                .subscribeOn(Schedulers.io())
                .compose(ResponseHelper.responseTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVerifySuccess, this::onVerifyError);
        subscriptions.add(subscription);
    }

    private void onVerifySuccess(EPassportApiResponse response) {
        view.hideLoading();
        view.onVerifySuccess();
    }

    private void onVerifyError(Throwable error) {
        view.hideLoading();
        view.showVerifyError(error);
    }
}
