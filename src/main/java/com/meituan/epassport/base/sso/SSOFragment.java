/*
 * Runs a single sign-on login from a dialog fragment and hands the returned ssoid to a
 * SsoCallback. onCreate builds the SsoLogin client from the session's SSO client id, picking the
 * test or production environment by EPassport.isTestMode(), and then starts the login flow. The
 * result comes back through onActivityResult, which reads the login_result JSON extra, calls
 * onSuccess or onFailure, and then dismisses the fragment.
 */
package com.meituan.epassport.base.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.epassport.base.AppEnvironment;
import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.SessionManager;
import com.meituan.epassport.base.SimpleDialogFragment;
import com.meituan.epassport.base.error.DialogShowException;
import com.meituan.ssologin.SsoEnv;
import com.meituan.ssologin.SsoLogin;

import org.json.JSONException;
import org.json.JSONObject;

public class SSOFragment extends SimpleDialogFragment {
    /**
     * Passed to startLogin and matched in onActivityResult, so the SSO result can be told apart
     * from other activity results.
     */
    private static final int REQUEST_CODE_SSO = 10000;
    private SsoLogin ssoClient;
    private SsoCallback callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSsoClient();
        // Login starts here on first creation only, so setCallback must be called before a
        // result arrives, and again after recreation. With no callback the result is dropped.
        if (savedInstanceState == null) {
            startSsoLogin();
        }
    }

    public void setCallback(SsoCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void showError(DialogShowException exception) {

    }

    @Override
    public void showData(Object data) {

    }

    /**
     * Runs on every creation, including recreation, so ssoClient is set before a result can
     * arrive; the session must already exist, because getSession() is used without a null check.
     */
    private void initSsoClient() {
        AppEnvironment environment = SessionManager.INSTANCE.getSession();
        ssoClient = new SsoLogin.Builder()
            .setDebug(false)
            .setClientId(environment.getSsoClientId())
            .setSource("fe.epassport")
            .setEnv(EPassport.isTestMode() ? SsoEnv.TEST : SsoEnv.PROD)
            .build(getContext());
    }

    private void startSsoLogin() {
        ssoClient.startLogin(getActivity(), null, null, REQUEST_CODE_SSO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and non-OK results, including a cancel, reach no callback at all.
        // dismissAllowingStateLoss() still runs for every result.
        if (requestCode == REQUEST_CODE_SSO && resultCode == Activity.RESULT_OK) {
            boolean success = false;
            String ssoId = "";
            // Malformed login_result text or a missing ssoid key throws JSONException and leaves
            // success false, so the callback gets onFailure; for example {"ssoid":"abc"} leads to
            // onSuccess("abc").
            try {
                String loginResult = data.getStringExtra("login_result");
                JSONObject jsonObject = new JSONObject(loginResult);
                ssoId = jsonObject.getString("ssoid");
                success = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (callback != null) {
                if (success) {
                    callback.onSuccess(ssoId);
                } else {
                    callback.onFailure();
                }
            }
        }
        // Allowing state loss lets the dismissal go through even when the result arrives after the
        // host has saved its state.
        dismissAllowingStateLoss();
    }

}
