package com.meituan.epassport.base.thirdparty.loginbywx;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.network.model.TokenBaseModel;

/**
 * Outcomes of a WeChat login. The login, sign-up and mini-app screens each listen under their own
 * names, so every outcome is offered under each of them; a screen overrides the ones it uses.
 */
public interface WxLoginCallback {

    default FragmentActivity getActivity() {
        return null;
    }

    default void onAuthStarted() {
    }

    default void onAuthFinished() {
    }

    default void onAuthFailed(Throwable e) {
    }

    default void onAuthCodeReceived(String authCode, boolean isWxEntryActivityInactive) {
    }

    default void onWechatCodeReceived(String wxCode) {
    }

    default void onWxCodeReceived(String code) {
    }

    default void onTokenReceived(TokenBaseModel model) {
    }

    default void onWechatSuccess(TokenBaseModel model) {
    }

    default void onSignUpSuccess(TokenBaseModel token) {
    }

    default void onThirdPartyLoginSuccess() {
    }

    default void onLoginCancelled() {
    }

    default void onLoginError(String message) {
    }

    default void onWechatError(Throwable throwable) {
    }

    default void onWxLoginError(Throwable error) {
    }

    default void onWechatBindRequired(String nickName, boolean isThird) {
    }

    default void onWxStateChanged(String state, boolean isBind) {
    }

    default void onPluginReady() {
    }
}
