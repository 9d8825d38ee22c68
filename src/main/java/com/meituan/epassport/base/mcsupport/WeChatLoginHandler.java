/*
 * Starts WeChat authorization by creating a WxLoginClientImpl with the SDK's intent flags and
 * redirect URI, passing itself as the client's WxLoginCallback. The activity is held weakly and
 * handed back to the client through getActivity, and the client is released when that activity's
 * lifecycle reaches ON_DESTROY.
 */
package com.meituan.epassport.base.mcsupport;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.thirdparty.loginbywx.IWxLoginPresenter;
import com.meituan.epassport.base.thirdparty.loginbywx.WxLoginCallback;
import com.meituan.epassport.base.thirdparty.loginbywx.WxLoginClientImpl;

import java.lang.ref.WeakReference;

public class WeChatLoginHandler implements WeChatLoginStarter, WxLoginCallback {

    /**
     * A weak reference keeps the handler from holding a finished activity in memory; getActivity
     * returns null once it is collected.
     */
    private WeakReference<FragmentActivity> activityRef;

    private IWxLoginPresenter wxLoginClient;

    @Override
    public void loginByWeChat(FragmentActivity activity, LoginMapCallback callback) {

        activityRef = new WeakReference<>(activity);

        wxLoginClient = new WxLoginClientImpl(this, EPassport.getIntentFlags(), EPassport.getRedirectUri());
        wxLoginClient.start();

        // Registered after start, so the started client is released when this activity is
        // destroyed.
        observeLifecycle(activity);
    }

    private void observeLifecycle(FragmentActivity activity) {
        // With no activity no observer is added, so the client is not released through the
        // lifecycle.
        if (activity == null) {
            return;
        }
        activity.getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                wxLoginClient.release();
            }
        });
    }

    @Override
    public void onAuthCodeReceived(String authCode, boolean isWxEntryActivityInactive) {

    }

    @Override
    public void onTokenReceived(TokenBaseModel model) {

    }

    @Override
    public void onLoginCancelled() {

    }

    @Override
    public void onLoginError(String message) {

    }

    @Override
    public FragmentActivity getActivity() {
        return activityRef.get();
    }

    @Override
    public void onAuthStarted() {

    }

    @Override
    public void onAuthFailed(Throwable e) {

    }

    @Override
    public void onAuthFinished() {

    }
}
