package com.meituan.epassport.base.network;

/**
 * Outcome of a logout: success, or the message to show.
 */
public interface LogoutCallback {

    void onSuccess();

    void onFailure(String message);
}
