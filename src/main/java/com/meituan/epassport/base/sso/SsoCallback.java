package com.meituan.epassport.base.sso;

/**
 * Result of the SSO login that SSOFragment starts: the ssoid on success.
 */
public interface SsoCallback {

    void onSuccess(String ssoId);

    void onFailure();
}
