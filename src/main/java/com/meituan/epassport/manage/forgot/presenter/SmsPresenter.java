/*
 * Sends the SMS code for a login: sendSms fills a map kept in a field, and requestSms posts it on
 * an io thread. It shows loading on subscribe and, after hiding it on the main thread, calls
 * onSmsSent or onSmsError. A failure first goes to ErrorDispatcher, whose callback re-sends the
 * request with loading kept hidden.
 */
package com.meituan.epassport.manage.forgot.presenter;

import com.meituan.epassport.base.ErrorDispatcher;
import com.meituan.epassport.base.SessionManager;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.AbstractSubscriber;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.manage.forgot.contract.SmsCodeContract;
import com.meituan.epassport.manage.network.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SmsPresenter implements SmsCodeContract.Presenter {

  /**
   * Created on the first sendSms and reused after that; each call overwrites its three keys, and a
   * retry reads the map as it is at retry time, so it carries the latest login.
   */
  private Map<String, String> smsParams;
  private CompositeSubscription subscriptions;
  private SmsCodeContract.View2 view;

  public SmsPresenter(SmsCodeContract.View2 view) {
    this.view = view;
    subscriptions = new CompositeSubscription();
  }

  @Override
  public void sendSms(String id) {
    if (smsParams == null) {
      smsParams = new HashMap<>();
    }
    smsParams.put("partType", "" + SessionManager.INSTANCE.getSession().getPartType());
    smsParams.put("partKey", "0");
    smsParams.put("login", id);
    requestSms(true);
  }

  @Override
  public void detach() {
    if (subscriptions != null) subscriptions.unsubscribe();
  }

  /**
   * Always sends smsParams, so sendSms must run first; the map is null until then.
   */
  private void requestSms(boolean showLoading) {
    subscriptions.add(
        ApiServiceHolder.getService().findPasswordSendSms(smsParams)
            .compose(ResponseHelper.responseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(this::onSmsFailure)
            .doOnSubscribe(() -> hideOrShowLoading(showLoading))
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
                view.onSmsError(e);
              }
            }))
    );
  }

  // Hands the failure to the error dispatcher, which may retry the request without the loading indicator.
  private rx.Observable onSmsFailure(Throwable throwable) {
    view.hide();
    return ErrorDispatcher.handleError(view.getActivity(), throwable, smsParams, SmsPresenter.this::retrySend);
  }

  /**
   * Re-sends smsParams with showLoading false, as a new subscription.
   */
  private void retrySend(Map params) {
    requestSms(false);
  }

  /**
   * False on retries, so the indicator hidden by onSmsFailure stays hidden.
   */
  private void hideOrShowLoading(boolean show) {
    if (show) {
      view.show();
    } else {
      view.hide();
    }
  }
}
