/*
 * Drives the find-by-phone step: sendSms asks the server to send a code to intercode plus mobile,
 * and verifySms sends that code with the same fields to fetch the AccInfo account list. Both
 * requests run on an io thread and report on the main thread after hiding loading; first attempts
 * show loading on subscribe. Only the SMS request routes failures through ErrorDispatcher, whose
 * callback re-sends it with loading kept hidden; account list errors go straight to
 * onAccountListError.
 */
package com.meituan.epassport.manage.forgot.presenter;

import com.meituan.epassport.base.ErrorDispatcher;
import com.meituan.epassport.base.SessionManager;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.AbstractSubscriber;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.manage.forgot.contract.AccountListContract;
import com.meituan.epassport.manage.forgot.model.AccInfo;
import com.meituan.epassport.manage.network.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AccountListPresenter implements AccountListContract.Presenter {

  /**
   * Collects SMS requests, their retries and account list requests so detach cancels all of them;
   * after detach, any request added here is unsubscribed at once.
   */
  private CompositeSubscription subscriptions;

  private AccountListContract.View2 view;

  public AccountListPresenter(AccountListContract.View2 view) {
    this.view = view;
    subscriptions = new CompositeSubscription();
  }

  @Override
  public void sendSms(String intercode, String mobile) {
    Map<String, String> params = new HashMap<>();
    params.put("intercode", intercode);
    params.put("mobile", mobile);
    // Unlike AccountFindPresenter, no login or partKey is sent; for intercode "86" and partType 2
    // the map holds intercode=86, the mobile and partType=2.
    params.put("partType", "" + SessionManager.INSTANCE.getSession().getPartType());
    requestSms(params, true);
  }

  @Override
  public void verifySms(String intercode, String mobile, String smsCode) {
    Map<String, String> params = new HashMap<>();
    params.put("intercode", intercode);
    params.put("mobile", mobile);
    params.put("partType", "" + SessionManager.INSTANCE.getSession().getPartType());
    // The code is checked as part of the account list request, not through a separate verify call.
    params.put("smsCode", smsCode);
    requestAccountList(params);
  }

  @Override
  public void detach() {
    if (subscriptions != null) {
      subscriptions.unsubscribe();
    }
  }

  private void requestSms(Map<String, String> smsParams,  boolean showLoading) {
    subscriptions.add(
        ApiServiceHolder.getService().findAccAndPasswordSendSms(smsParams)
            .compose(ResponseHelper.responseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(throwable -> fallbackSms(smsParams, throwable))
            .doOnSubscribe(() -> toggleLoading(showLoading))
            .subscribe(new SelfSafeSubscriber(new AbstractSubscriber() {
              @Override
              public void onNext(Object o) {
                onResponse((EPassportApiResponse) o);
              }

              public void onResponse(EPassportApiResponse<NormalResponse> response) {
                view.hide();
                view.onSmsSent();
              }
              @Override
              public void onError(Throwable e) {
                view.hide();
                view.onSendError(e);
              }

            }))
    );
  }

  // Hands the failure to the error dispatcher, which may retry the request without the loading indicator.
  private Observable fallbackSms(Map smsParams, Throwable throwable) {
    view.hide();
    return ErrorDispatcher.handleError(view.getActivity(), throwable, smsParams, p -> retrySms(smsParams, p));
  }

  /**
   * Re-sends the original map with showLoading false, as a new subscription.
   */
  private void retrySms(Map params, Map p) {
    requestSms(params, false);
  }

  /**
   * Runs on subscribe; false on retries, so the indicator hidden by fallbackSms stays hidden.
   */
  private void toggleLoading(boolean showLoading) {
    if (showLoading) {
      view.show();
    } else {
      view.hide();
    }
  }

  /**
   * Shows loading on subscribe and passes response.getData() to showAccountList as it comes.
   */
  private void requestAccountList(Map<String, String> params) {
    subscriptions.add(
        ApiServiceHolder.getService().findAccAndPasswordGetAccountList(params)
            .compose(ResponseHelper.responseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(this::showLoading)
            .subscribe(new SelfSafeSubscriber(new AbstractSubscriber() {
              @Override
              public void onNext(Object o) {
                onResponse((EPassportApiResponse) o);
              }

              public void onResponse(EPassportApiResponse<AccInfo> response) {
                view.hide();
                view.showAccountList(response.getData());
              }

              @Override
              public void onError(Throwable e) {
                view.hide();
                view.onAccountListError(e);
              }
            }))
    );

  }


  private void showLoading() {
    view.show();
  }
}
