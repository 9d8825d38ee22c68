/*
 * Turns the chosen account's ticket plus the mobile info into a mobile login request. The request
 * is run through a response transformer and a token-expiry mapping. Failures go to
 * ErrorDispatcher, whose callback may start the same request again with new params. On success the
 * token model is stored and the view is told. When the call came from loginWithTicketAndCode and
 * an access token came back, a third-party bind request is also started, using the code kept in
 * thirdPartyCode. Every request goes into one CompositeSubscription, and hide() clears it.
 */
package com.meituan.epassport.base.login.chooseaccount;

import android.text.TextUtils;

import com.meituan.epassport.base.ErrorDispatcher;
import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.network.EpassportBaseApiService;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.NeedAcctSwitch;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.rx.TokenExpiryHelper;
import com.meituan.epassport.base.thirdparty.WxAppIdProvider;
import com.meituan.epassport.base.thirdparty.WxLoginApi;
import com.meituan.epassport.base.utils.ActivityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class ChooseAccountPresenter implements ChooseAccountActions {
  private ChooseAccountView view;
  /**
   * Holds the login, retry and third-party requests so that one clear() can cancel them all.
   */
  private CompositeSubscription subscriptions;

  public ChooseAccountPresenter(ChooseAccountView view) {
    this.view = view;
    this.subscriptions = new CompositeSubscription();
  }

  @Override
  public void show() {

  }

  @Override
  public void hide() {
    // clear() unsubscribes pending requests so results no longer reach the view. Unlike
    // unsubscribe(), it leaves the composite usable for later requests.
    subscriptions.clear();
  }

  @Override
  public void setLoading(boolean loading) {

  }

  @Override
  public void showAccounts(List<NeedAcctSwitch> accounts) {
    view.showAccounts(accounts);
  }

  @Override
  public void loginWithTicket(MobileInfoNew mobileInfo, String ticket) {
    // Skips the request once the host activity is finishing, so no callback lands on a closing
    // screen.
    if (ActivityUtils.isFinishing(view.getHostActivity())) {
      return;
    }

    Map<String, String> param = new HashMap<>();
    param.put("ticket", ticket);
    // The mobile-info entries are added after the ticket, so a key named "ticket" from
    // createPostMap would replace it.
    param.putAll(mobileInfo.createPostMap());
    requestMobileLogin(param, false);
  }

  @Override
  public void loginWithTicketAndCode(MobileInfoNew mobileInfo, String ticket, String code) {
    if (ActivityUtils.isFinishing(view.getHostActivity())) {
      return;
    }
    // Stored before the request starts because handleLoginResponse reads it later, when the
    // response arrives.
    this.thirdPartyCode = code;
    Map<String, String> param = new HashMap<>();
    param.put("ticket", ticket);
    param.putAll(mobileInfo.createPostMap());
    requestMobileLogin(param, true);
  }

  private String thirdPartyCode;

  /**
   * The order matters. Server errors are turned into exceptions first, then token expiry is
   * mapped. Results move to the main thread, so any error reaches retryMobileLogin there, and the
   * observable it returns replaces the failed stream.
   */
  private void requestMobileLogin(Map<String, String> param, boolean fromMobileWx) {
    subscriptions.add(
        EpassportBaseApiService.getInstance()
            .mobileLogin(param)
            .compose(ResponseHelper.responseTransformer())
            .subscribeOn(Schedulers.io())
            .map(TokenExpiryHelper.expiryTransformer())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(e -> retryMobileLogin(param, fromMobileWx, e))
            .subscribe(response -> handleLoginResponse(fromMobileWx, response), this::onError)
    );

  }

  /**
   * Passes the activity, the error and the original params to ErrorDispatcher. The callback it
   * supplies re-runs the login with whatever params the dispatcher hands back, keeping the same
   * fromMobileWx flag.
   */
  private rx.Observable<EPassportApiResponse<MobileSwitchResponse>> retryMobileLogin(Map param, boolean fromMobileWx, Throwable e) {
    return ErrorDispatcher.handleError(
        view.getHostActivity(),
        e, param,
        retryParams -> {
          retryLogin(fromMobileWx, retryParams);
        }
    );
  }

  private void retryLogin(boolean fromMobileWx, Map retryParams) {
    // Each retry is a fresh subscription in the same composite, so hide() cancels retries too.
    requestMobileLogin(retryParams, fromMobileWx);
  }


  /**
   * The third-party request is only started here, and its result is not awaited. The token is then
   * saved and success is reported at once.
   */
  private void handleLoginResponse(boolean fromMobileWx, EPassportApiResponse<MobileSwitchResponse> response) {
    // A WeChat sign-in still has to be bound with the new access token
    if (fromMobileWx &&
        response.getData() != null &&
        response.getData().getAccessToken() != null) {
      thirdPartyLogin(response.getData().getAccessToken().getAccessToken(), thirdPartyCode);
    }
    AccountStoreFacade.saveTokenBaseModel(response.getData());
    view.showLoginSuccess(response.getData());
  }

  private void onError(Throwable e) {
    view.showLoginError(e);
  }

  private void thirdPartyLogin(String accessToken, String code) {
    if (ActivityUtils.isFinishing(view.getHostActivity())) return;
    // An empty or null code means no bind request, and only the base login takes effect.
    if (TextUtils.isEmpty(code)) return;
    Map<String, String> param = new HashMap<>();
    param.put("accessToken", accessToken);
    param.put("code", code);
    param.put("appid", WxAppIdProvider.getAppId(view.getHostActivity()));
    // The category is fixed, because this path only serves the mobile-app third-party flow.
    param.put("thirdCategory", "WECHAT_MOBILE_APP");
    subscriptions.add(
        WxLoginApi.getInstance()
            .thirdLogin(param)
            .compose(ResponseHelper.responseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onThirdPartyLoginSuccess, this::onThirdPartyLoginError)
    );
  }

  private void onThirdPartyLoginSuccess(EPassportApiResponse response) {
    view.onThirdPartyLoginSuccess();
  }

  private void onThirdPartyLoginError(Throwable throwable) {
    // Bind failures go to showError, not showLoginError, because the base login has already
    // succeeded by then.
    view.showError(throwable);
  }

  /**
   * Exposes the composite so callers can add to it or inspect it.
   */
  public CompositeSubscription getSubscriptions() {
    return subscriptions;
  }
}
