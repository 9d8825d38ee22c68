package com.meituan.epassport.base.network;

import android.text.TextUtils;

import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.RefreshToken;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.rx.TokenExpiryHelper;
import com.meituan.epassport.base.utils.ErrorReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.schedulers.Schedulers;

/**
 * Renews the access token with the stored refresh token, in the background, one request at a time,
 * and stores the new token.
 */
public class TokenRefresher {

    private static final AtomicBoolean refreshing = new AtomicBoolean(false);

    public static void refresh() {
        String refreshToken = AccountStoreFacade.getRefreshToken();
        if (TextUtils.isEmpty(refreshToken) || !refreshing.compareAndSet(false, true)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("refreshToken", refreshToken);
        EpassportBaseApiService.getInstance().refreshToken(params)
                .compose(ResponseHelper.<RefreshToken>responseTransformer())
                .map(TokenExpiryHelper.<RefreshToken>expiryTransformer())
                .subscribeOn(Schedulers.io())
                .subscribe(TokenRefresher::save, e -> {
                    refreshing.set(false);
                    ErrorReporter.report("TokenRefresher", e);
                });
    }

    private static void save(EPassportApiResponse<RefreshToken> response) {
        refreshing.set(false);
        if (response.getData() != null && response.getData().getToken() != null) {
            AccountStoreFacade.saveAccessToken(response.getData().getToken());
        }
    }
}
