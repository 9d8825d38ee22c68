package com.meituan.epassport.base.network.model;

import android.support.annotation.Keep;

/**
 * Answer of the token refresh.
 */
@Keep
public class RefreshToken {

    private AccessToken token;

    public AccessToken getToken() {
        return token;
    }
}
