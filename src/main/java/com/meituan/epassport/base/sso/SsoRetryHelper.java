/*
 * Turns an API error into an SSO prompt. handleSsoError returns Observable.error for its input in
 * all cases. Only for an ApiException with code 2034 on a live activity does it also show an
 * SSOFragment tagged "sso". When that fragment reports success, the ssoid is put into the caller's
 * params map under "ssoId" and the map is passed to callback, which can then resend the request.
 */
package com.meituan.epassport.base.sso;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.ErrorReporter;

import java.util.Map;

import rx.Observable;

public class SsoRetryHelper {
    /**
     * Used both to find and replace an SSO dialog that is already shown and as the tag for error
     * reports.
     */
    public static final String FRAGMENT_TAG = "sso";

    public static  <T> Observable<EPassportApiResponse<T>> handleSsoError(FragmentActivity activity, Throwable throwable, Map<String, String> params, final rx.functions.Action1<Map<String, String>> callback) {
        // A dead activity or a non-API error goes to Observable.error untouched, and no dialog is shown.
        if (ActivityUtils.isInvalid(activity)) {
            return Observable.error(throwable);
        } else if (!(throwable instanceof ApiException)) {
            return Observable.error(throwable);
        }
        ApiException exception = (ApiException) throwable;
        // Every branch returns Observable.error of the same error. Showing the dialog does not change what the
        // stream receives; any retry comes only through callback.
        if (exception.getCode() == 2034) {  // 需要弹出单点登录
            showSsoFragment(activity.getSupportFragmentManager(), params, callback);
        } else {
            return Observable.error(exception);
        }
        return Observable.error(throwable);
    }

    private static void showSsoFragment(FragmentManager fragmentManager, final Map<String, String> map, final rx.functions.Action1<Map<String, String>> callback) {
        SSOFragment ssoFragment = new SSOFragment();
        ssoFragment.setCallback(new SsoCallback() {
            @Override
            public void onSuccess(String ssoId) {
                // The params map given to handleSsoError is changed in place, and any earlier
                // ssoId entry is overwritten.
                map.put("ssoId", ssoId);
                if (callback != null) {
                    callback.call(map);
                }
            }
            @Override
            public void onFailure() {

            }
        });
        try {
            // Running pending transactions first makes a dialog whose show() is still queued
            // visible to findFragmentByTag, so it can be removed instead of a second one being
            // stacked on top.
            fragmentManager.executePendingTransactions();
            android.support.v4.app.Fragment existingFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (existingFragment != null) {
                fragmentManager.beginTransaction().remove(existingFragment).commitAllowingStateLoss();
            }
            ssoFragment.show(fragmentManager, FRAGMENT_TAG);
        } catch (Exception ex) {
            ErrorReporter.report(FRAGMENT_TAG, ex);
        }
    }

}
