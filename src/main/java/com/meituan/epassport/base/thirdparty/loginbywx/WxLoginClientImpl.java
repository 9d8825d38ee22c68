package com.meituan.epassport.base.thirdparty.loginbywx;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.rx.TokenExpiryHelper;
import com.meituan.epassport.base.thirdparty.WxAppIdProvider;
import com.meituan.epassport.base.thirdparty.WxLoginApi;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * WeChat login through the WeChat SDK: sends an auth request to WeChat, and logs in with the auth
 * code through the third-party API.
 */
public class WxLoginClientImpl implements IWxLoginPresenter {

    private final WxLoginCallback callback;
    private final int intentFlags;
    private final Uri redirectUri;
    private String authCode;
    private String wxToken;
    private Subscription subscription;

    public WxLoginClientImpl(WxLoginCallback callback, int intentFlags, Uri redirectUri) {
        this.callback = callback;
        this.intentFlags = intentFlags;
        this.redirectUri = redirectUri;
    }

    @Override
    public void start() {
        requestAuth();
    }

    @Override
    public void startWxLogin() {
        requestAuth();
    }

    @Override
    public void requestAuth() {
        Context context = EPassport.getAppContext();
        String appId = WxAppIdProvider.getAppId(context);
        IWXAPI api = TextUtils.isEmpty(appId) ? null : WXAPIFactory.createWXAPI(context, appId, true);
        if (api == null || !api.isWXAppInstalled()) {
            fail(new IllegalStateException("WeChat is not available"));
            return;
        }
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "epassport_login";
        callback.onAuthStarted();
        api.sendReq(req);
    }

    @Override
    public void loginWithCode(String thirdCategory, String code) {
        loginByThirdParty(thirdCategory, code);
    }

    @Override
    public void loginByThirdParty(String thirdCategory, String code) {
        authCode = code;
        Map<String, String> params = new HashMap<>();
        params.put("thirdCategory", thirdCategory);
        params.put("code", code);
        params.put("appid", WxAppIdProvider.getAppId(EPassport.getAppContext()));
        release();
        subscription = WxLoginApi.getInstance().thirdLogin(params)
                .compose(ResponseHelper.<TokenBaseModel>responseTransformer())
                .map(TokenExpiryHelper.<TokenBaseModel>expiryTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::succeed, this::fail);
    }

    private void succeed(EPassportApiResponse<TokenBaseModel> response) {
        TokenBaseModel model = response.getData();
        if (model != null && model.getAccessToken() != null) {
            wxToken = model.getAccessToken().getAccessToken();
        }
        callback.onTokenReceived(model);
        callback.onWechatSuccess(model);
        callback.onSignUpSuccess(model);
        callback.onThirdPartyLoginSuccess();
    }

    private void fail(Throwable e) {
        callback.onAuthFailed(e);
        callback.onLoginError(e.getMessage());
        callback.onWechatError(e);
        callback.onWxLoginError(e);
    }

    @Override
    public String getWxToken() {
        return wxToken;
    }

    @Override
    public String getAuthCode() {
        return authCode;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        release();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void release() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
