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
 * Keeps its own subscription set and view reference. hide() unsubscribes only subscriptions3, and
 * after that any request added there is cancelled at once.
 */
public class AccountFindPresenter extends AccountFindPresenterImpl implements AccountFindContract.Presenter {
    private CompositeSubscription subscriptions3;
    private AccountFindContract.View2 view3;

    public AccountFindPresenter(AccountFindContract.View2 view2) {
        super(view2);
        subscriptions3 = new CompositeSubscription();
        this.view3 = view2;
    }


    @Override
    public void getMaskMobile(String id) {
        // A fresh map is built on each call, and retries capture that map, so a later call cannot
        // change what an earlier failure resends.
        Map<String, String> params = new HashMap<>();
        params.put("login", id);
        params.put("partType", "" + SessionManager.INSTANCE.getSession().getPartType());
        params.put("partKey", "0");
        requestMaskMobile(params, true);
    }

    private void requestMaskMobile(Map<String, String> params, boolean showLoading) {
        subscriptions3.add(
                ApiServiceHolder.getService().findPasswordGetMaskMobile(params)
                        .compose(ResponseHelper.responseTransformer())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(throwable -> fallbackMaskMobile(params, throwable))
                        .doOnSubscribe(() -> hideLoading(showLoading))
                        .subscribe(new SelfSafeSubscriber(new AbstractSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onResponse((EPassportApiResponse) o);
                            }

                            // When the response, its data or maskMobile is null, the loader is
                            // hidden but the view receives no callback at all.
                            public void onResponse(EPassportApiResponse<PhoneInfo> response) {
                                view3.hide();
                                if (response != null && response.getData() != null && response.getData().getMaskMobile() != null) {
                                    view3.showMaskMobile(response.getData().getMaskMobile());
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                                view3.hide();
                                view3.onMaskMobileError(e);
                            }
                        })));
    }

    // Hands the failure to the error dispatcher, which may retry the request without the loading indicator.
    private rx.Observable fallbackMaskMobile(final Map params, Throwable throwable) {
        view3.hide();
        return ErrorDispatcher.handleError(view3.getActivity(), throwable, params, p -> retryMaskMobile(params, p));
    }


    /**
     * p from the dispatcher is ignored. The original params are resent without the loader.
     */
    private void retryMaskMobile(Map params, Map p) {
        requestMaskMobile(params, false);
    }

    private void toggleLoading(boolean showLoading) {
        if (showLoading) {
            view3.show();
        } else {
            view3.hide();
        }
    }

    /**
     * Behaves the same as toggleLoading: true shows the indicator, false hides it.
     */
    private void hideLoading(boolean loading) {
        if (loading) {
            view3.show();
        } else {
            view3.hide();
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
        subscriptions3.add(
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
                                view3.hide();
                                view3.onSmsSent();
                            }
                            @Override
                            public void onError(Throwable e) {
                                view3.hide();
                                view3.onSendError(e);
                            }

                        }))
        );
    }

    /**
     * Hides the loader, then hands the error to the dispatcher. A retry resends the same map
     * without the loader.
     */
    private rx.Observable onSmsError(Map smsParams, Throwable throwable) {
        view3.hide();
        return ErrorDispatcher.handleError(view3.getActivity(), throwable, smsParams, p -> retrySms(smsParams, p));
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

        // Verification has no dispatcher fallback: errors reach onVerifyError directly and are
        // never retried.
        subscriptions3.add(
                ApiServiceHolder.getService().findPasswordVerifySms(params)
                        .compose(ResponseHelper.responseTransformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(view3::show)
                        .subscribe(new SelfSafeSubscriber(new AbstractSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onResponse((EPassportApiResponse) o);
                            }

                            public void onResponse(EPassportApiResponse<NormalResponse> response) {
                                view3.hide();
                                view3.onVerifySuccess();
                            }
                            @Override
                            public void onError(Throwable e) {
                                view3.hide();
                                view3.onVerifyError(e);
                            }

                        }))
        );
    }

    @Override
    public void hide() {
        subscriptions3.unsubscribe();
    }
}
