/*
 * Routes errors from passport API calls in an Rx chain. Non-API errors, and any error for a
 * finished activity, pass straight through as error observables. API errors that ask for
 * verification launch a Yoda confirmation on the main thread, and the rest go to SsoRetryHelper.
 * Verification runs asynchronously: the returned observable errors right away. A later successful
 * confirmation retries through the callback with the same params map, which by then also carries
 * requestCode, responseCode and secondVerify. The main-thread Handler is created lazily and shared
 * statically.
 */
package com.meituan.epassport.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.sso.SsoRetryHelper;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.ToastUtils;

import java.util.Map;

/**
 * Every path returns rx.Observable.error of the error. Only an ApiException carrying both a verify type and a
 * request code also starts verification; one without a verify type goes to SsoRetryHelper, which starts SSO
 * login for code 2034.
 */
public class ErrorDispatcher {

    /**
     * Created on the first verification and then reused. It is bound to the main Looper so Yoda
     * starts on the UI thread whatever thread handleError runs on.
     */
    private static Handler mainHandler;

    public static <T> rx.Observable<EPassportApiResponse<T>> handleError(FragmentActivity activity,
                                                                Throwable throwable, Map<String, String> params,
                                                                rx.functions.Action1<Map<String, String>> callback) {
        // Checked first so that no verification or SSO flow starts for an activity that is already
        // finishing.
        if (ActivityUtils.isActivityFinished(activity)) {
            return rx.Observable.error(throwable);
        }
        if (!(throwable instanceof ApiException)) {
            return rx.Observable.error(throwable);
        }
        ApiException apiException = (ApiException) throwable;
        String requestCode = apiException.getRequestCode();
        if (!TextUtils.isEmpty(apiException.getVerifyType())) {
            // A verify type without a request code cannot start confirmation, so the error is only
            // passed on.
            if (TextUtils.isEmpty(requestCode)) {
                return rx.Observable.error(throwable);
            }
            showYodaVerification(activity, apiException, requestCode, params, callback);
            // Returned at once; the outcome of verification arrives only through the callback.
            return rx.Observable.error(apiException);
        } else {
            return SsoRetryHelper.handleSsoError(activity, throwable, params, callback);
        }
    }

    private static void showYodaVerification(FragmentActivity activity,
                                             ApiException apiException, String requestCode, Map<String, String> params,
                                             rx.functions.Action1<Map<String, String>> callback) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(() -> startYodaVerify(activity, params, apiException, callback, requestCode));
    }

    private static void startYodaVerify(FragmentActivity activity, Map params,
            ApiException apiException, rx.functions.Action1 callback, String requestCode) {
        try {
            com.meituan.android.yoda.YodaConfirm.getInstance(activity, new YodaResponseListener() {
                        @Override
                        public void onYodaResponse(String requestCode, String responseCode) {
                            ToastUtils.dismissLoading();
                            // Mutates the caller's params map in place before handing it back, so
                            // the map must be mutable and is shared with the caller.
                            params.put("requestCode", requestCode);
                            params.put("responseCode", responseCode);
                            params.put("secondVerify", String.valueOf(apiException.isSecondVerify()));
                            if (callback != null) {
                                callback.call(params);
                            }
                        }

                        @Override
                        public void onCancel(String requestCode) {
                            // Cancel only clears the loading indicator. The callback is not
                            // called, so the original request is not retried.
                            ToastUtils.dismissLoading();
                        }

                        @Override
                        public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                            ToastUtils.dismissLoading();
                            apiException.setMessage(error.message);
                            rx.Observable.error(apiException);
                        }
                    }
            ).startConfirm(requestCode);
        } catch (Exception e) {
            rx.Observable.error(e);
        }
    }
}
