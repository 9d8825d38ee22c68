/*
 * Runs the three network requests of operator authentication with RxJava and reports each result
 * to the view. Every request subscribes on the IO scheduler and is observed on the Android main
 * thread. It shows loading when subscribed and hides it on either a result or an error. Each
 * subscription is added to one CompositeSubscription. hide clears that composite, unsubscribing
 * any pending request so its callback no longer reaches the view.
 */
package com.meituan.epassport.manage.customer.operator;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.AbstractSubscriber;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.customer.model.LegalPersonInfo;
import com.meituan.epassport.manage.customer.model.LegalPersonResultInfo;
import com.meituan.epassport.manage.network.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OperatorAuthenticationPresenterImpl implements
        OperatorAuthenticationPresenter {

    /**
     * Holds every live request; clear in hide unsubscribes them while leaving the composite usable
     * for later adds.
     */
    private final CompositeSubscription compositeSubscription =
            new CompositeSubscription();
    private OperatorAuthenticationView view;

    public OperatorAuthenticationPresenterImpl(OperatorAuthenticationView view) {
        this.view = view;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        compositeSubscription.clear();
    }

    @Override
    public void setLoading(boolean notifyUIForError) {

    }

    @Override
    public void getLegalPersonInfo(String requestCode) {
        // Errors from any stage of this chain arrive in onError below, which hides loading and
        // passes the error to the view.
        Subscription subscription =
                ApiServiceHolder.getService().getLegalPersonInfo(requestCode)
                        .compose(ResponseHelper.responseTransformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(() -> view.showLoading())
                        .subscribe(
                                new SelfSafeSubscriber(new AbstractSubscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                            // The untyped item is cast to the expected response
                                            // type before handling.
                                            handleLegalPersonInfo((EPassportApiResponse<LegalPersonInfo>)o);
                                    }

                                    public void handleLegalPersonInfo(
                                            final EPassportApiResponse<LegalPersonInfo> response) {
                                        view.hideLoading();
                                        // With a null body or null data, loading is still hidden
                                        // but the success callback is skipped, so the fragment's
                                        // name row stays as it was.
                                        if (response == null || response.getData() == null) {
                                            ToastUtils.showToast(view.getFragmentActivity(), "");
                                        } else {
                                            view.onGetLegalPersonInfoSuccess(response.getData());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        view.hideLoading();
                                        view.onGetLegalPersonInfoFailed(e);
                                    }
                                }));
        compositeSubscription.add(subscription);
    }

    @Override
    public void verifyLegalPersonInfo(String requestCode, String fullName, String idCard, String phone) {
        // Keys are the server's field names; the name sent here already includes the fixed
        // characters added by the fragment.
        Map map = new HashMap();
        map.put("requestCode", requestCode);
        map.put("name", fullName);
        map.put("identityId", idCard);
        map.put("phone", phone);

        Subscription subscription =
                ApiServiceHolder.getService().verifyLegalPersonInfo(map)
                        .compose(ResponseHelper.responseTransformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(() -> view.showLoading())
                        .subscribe(
                                new SelfSafeSubscriber(new AbstractSubscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                            handleVerifyResult(
                                                    (EPassportApiResponse<LegalPersonResultInfo>)o);
                                    }

                                    public void handleVerifyResult(
                                            final EPassportApiResponse<LegalPersonResultInfo> response) {
                                        view.hideLoading();
                                        // With null data onVerifyLegalPersonSuccess is not called,
                                        // so the fragment's validity flag keeps its previous
                                        // value.
                                        if (response == null || response.getData() == null) {
                                            ToastUtils.showToast(view.getFragmentActivity(), "");
                                        } else {
                                            view.onVerifyLegalPersonSuccess(response.getData());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        view.hideLoading();
                                        // This failure callback is what lets the fragment clear
                                        // its validity flag.
                                        view.onVerifyLegalPersonFailed(e);
                                    }
                                }));
        compositeSubscription.add(subscription);
    }

    @Override
    public void infoSubmit(String accountId, String requestCode, String responseCode,
            int customerType, boolean resetPassword) {
        Map map = new HashMap();
        map.put("accountId", accountId);
        map.put("requestCode", requestCode);
        map.put("responseCode", responseCode);
        // customerType is put in the map as a string, while resetPassword goes in as a Boolean
        // object.
        map.put("customerType", String.valueOf(customerType));
        map.put("resetPassword", resetPassword);

        // Unlike the other two requests this subscribes with plain lambdas for the result and the
        // error.
        Subscription observable =
                ApiServiceHolder.getService().infoSubmit((Map<String, Object>) map)
                        .compose(ResponseHelper.responseTransformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(() -> view.showLoading())
                        .subscribe(response -> handleInfoSubmitSuccess(response),
                                e -> handleInfoSubmitError(e));

        compositeSubscription.add(observable);
    }

    /**
     * Any response reaching here counts as success; the body is passed in but not read.
     */
    private void handleInfoSubmitSuccess(EPassportApiResponse response) {
        view.hideLoading();
        view.onInfoSubmitSuccess();
    }

    private void handleInfoSubmitError(Throwable throwable) {
        view.hideLoading();
        view.onInfoSubmitFailed(throwable);
    }
}
