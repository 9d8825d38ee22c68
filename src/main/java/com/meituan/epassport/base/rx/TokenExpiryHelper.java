/*
 * Rewrites the token lifetimes in a successful response from relative seconds into absolute epoch
 * seconds, in place. The response itself is passed through unchanged. It is applied as a map step
 * after ResponseHelper, so it only ever sees successful responses.
 */
package com.meituan.epassport.base.rx;

import com.meituan.epassport.base.network.model.AccessToken;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.RefreshToken;
import com.meituan.epassport.base.network.model.TokenBaseModel;

import rx.functions.Func1;

public class TokenExpiryHelper {

    public static <T>
    Func1<EPassportApiResponse<T>, EPassportApiResponse<T>> expiryTransformer() {
        return response -> applyTokenExpiry(response);
    }

    private static EPassportApiResponse applyTokenExpiry(
            EPassportApiResponse response) {
        // Only TokenBaseModel and RefreshToken bodies carry a token; any other body type passes
        // through untouched.
        if (response.getData() instanceof TokenBaseModel) {
            TokenBaseModel tokenBaseModel =
                    (TokenBaseModel) response.getData();
            if (tokenBaseModel != null) {
                updateTokenExpiry(tokenBaseModel.getAccessToken());
            }
        } else if (response.getData() instanceof RefreshToken) {
            RefreshToken refreshToken =
                    (RefreshToken) response.getData();
            if (refreshToken != null) {
                updateTokenExpiry(refreshToken.getToken());
            }
        }
        return response;
    }

    private static void updateTokenExpiry(AccessToken accessToken) {
        if (accessToken == null) {
            return;
        }
        int refreshIn = accessToken.getRefreshIn();
        int expireIn = accessToken.getExpireIn();
        // Current time in whole seconds. For example, now = 1000000 and expireIn = 7200 store
        // expireIn = 1007200, and refreshIn is shifted the same way.
        int now = (int) (System.currentTimeMillis() / 1000L);
        accessToken.setRefreshIn(refreshIn + now);
        accessToken.setExpireIn(expireIn + now);
    }
}
