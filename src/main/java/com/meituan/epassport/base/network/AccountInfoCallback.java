package com.meituan.epassport.base.network;

/**
 * Outcome of fetching the account info.
 */
public interface AccountInfoCallback {

    void onSuccess();

    void onError(Throwable throwable);
}
