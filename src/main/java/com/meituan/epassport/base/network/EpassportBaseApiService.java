/*
 * Singleton facade for the auth API: each IEpassportBaseApi method forwards to the Retrofit proxy
 * from ApiServiceFactory and passes the raw Observable through ResponseUtils.transform before
 * returning it. Callers reach it through getInstance and choose their own subscribe and observe
 * schedulers, as BgSourcesFetcher and LogoutRequest2 do.
 */
package com.meituan.epassport.base.network;

import com.meituan.epassport.base.login.model.LogoutResult;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.NoSecretDataModel;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.RefreshToken;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.utils.ErrorReporter;
import com.meituan.epassport.base.utils.ResponseUtils;

import java.util.Map;

/**
 * 登陆的请求接口
 */
public class EpassportBaseApiService implements IEpassportBaseApi {

    /**
     * Volatile so the double-checked locking below publishes a fully built instance to other
     * threads.
     */
    private static volatile EpassportBaseApiService instance;

    private EpassportBaseApiService() {
    }

    public static EpassportBaseApiService getInstance() {
        if (instance == null) {
            synchronized (EpassportBaseApiService.class) {
                if (instance == null) {
                    instance = new EpassportBaseApiService();
                    // Runs only inside the branch that creates the instance, so the SDK version is
                    // logged once per process.
                    ErrorReporter.log("EpassportBaseApiService",
                            "sdk version name:7.2.4");
                }
            }
        }
        return instance;
    }

    /**
     * Looked up on every call rather than kept in a field; ApiServiceFactory returns its cached
     * proxy, and each lookup also re-applies the current metrics setting.
     */
    private IEpassportBaseApi getRetrofitApi() {
        return ApiServiceFactory.getInstance().getService(IEpassportBaseApi.class);
    }

    @Override
    public rx.Observable<EPassportApiResponse<TokenBaseModel>> accountSignUp(Map<String, String> params) {
        // Every method below follows this shape, so a new endpoint needs a declaration in
        // IEpassportBaseApi and a matching forward here.
        return ResponseUtils.transform(getRetrofitApi().accountSignUp(params));
    }

    @Override
    public rx.Observable<EPassportApiResponse<TokenBaseModel>> accountLogin(
            Map<String, String> params) {
        return ResponseUtils.transform(getRetrofitApi().accountLogin(params));
    }

    @Override
    public rx.Observable<EPassportApiResponse<MobileSwitchResponse>> mobileLogin(
            Map<String, String> params) {
        return ResponseUtils.transform(getRetrofitApi().mobileLogin(params));
    }

    @Override
    public rx.Observable<EPassportApiResponse<NormalResponse>> sendLoginSmsCode(Map<String, String> params) {
        return ResponseUtils.transform(getRetrofitApi().sendLoginSmsCode(params));
    }

    @Override
    public rx.Observable<EPassportApiResponse<NormalResponse>> sendSignUpSmsCode(Map<String, String> params) {
        return ResponseUtils.transform(getRetrofitApi().sendSignUpSmsCode(params));
    }

    @Override
    public rx.Observable<EPassportApiResponse<NormalResponse>> sendLoginVoiceCode(Map<String, String> params) {
        return ResponseUtils.transform(getRetrofitApi().sendLoginVoiceCode(params));
    }

    @Override
    public rx.Observable<EPassportApiResponse<RefreshToken>> refreshToken(
            final Map<String, String> params) {
        return ResponseUtils.transform(getRetrofitApi().refreshToken(params));
    }

    @Override
    public rx.Observable<EPassportApiResponse<LogoutResult>> logout(final Map<String, String> params) {
        return ResponseUtils.transform(getRetrofitApi().logout(params));
    }

    @Override
    public rx.Observable<EPassportApiResponse<TokenBaseModel>> getBgSources(String accessToken) {
        return ResponseUtils.transform(getRetrofitApi().getBgSources(accessToken));
    }

    @Override
    public rx.Observable<EPassportApiResponse<NoSecretDataModel>> noSecretLoginAccountInfo(String accessToken) {
        // Here the token goes out under the form field accessToken instead.
        return ResponseUtils.transform(getRetrofitApi().noSecretLoginAccountInfo(accessToken));
    }
}
