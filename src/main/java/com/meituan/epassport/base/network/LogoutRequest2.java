/*
 * Logs the current user out. With no stored access token it fails at once without a request;
 * otherwise it posts the logout call, and on a success response clears the stored accounts and
 * related accounts before calling onSuccess. Every other outcome reaches onFailure with a message,
 * and callbacks after the request arrive on the main thread.
 */
package com.meituan.epassport.base.network;

import android.text.TextUtils;

import com.meituan.epassport.base.R;
import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.login.model.LogoutResult;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.AbstractSubscriber;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.utils.ErrorReporter;
import com.meituan.epassport.base.utils.ResourceUtils;

import java.util.HashMap;

public class LogoutRequest2 {

    public static void logout(final LogoutCallback callback) {
        // Null and empty tokens both count as logged out; the not-logged-in string goes to
        // onFailure synchronously on the caller's thread.
        if (TextUtils.isEmpty(AccountStoreFacade.getAccessToken())) {
            callback.onFailure(ResourceUtils.getString(R.string.epassport_login_unlogin));
            return;
        }
        ErrorReporter.log("LogoutRequest", "start logout");
        // The parameter map is empty; any fields the request carries come from the interceptors
        // installed by ApiServiceFactory.
        EpassportBaseApiService.getInstance()
                .logout(new HashMap<String, String>())
                .compose(ResponseHelper.<LogoutResult>responseTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SelfSafeSubscriber(
                        new AbstractSubscriber() {
                            @Override
                            public void onNext(Object object) {
                                handleLogoutResponse((EPassportApiResponse<LogoutResult>) object);
                            }

                            private void handleLogoutResponse(
                                    EPassportApiResponse<LogoutResult> response) {
                                if (response.isSuccess()) {
                                    ErrorReporter.log("LogoutRequest", "log out success!");
                                    // Local state is cleared before onSuccess, so the callback
                                    // already sees a logged-out store.
                                    AccountStoreFacade.clearAccounts();
                                    AccountStoreFacade.clearRelatedAccounts();
                                    callback.onSuccess();
                                } else {
                                    ErrorReporter.log("LogoutRequest", "log out failed!");
                                    // The default logout-failed string is passed as the fallback
                                    // to getStatusMessage.
                                    callback.onFailure(response.getStatusMessage(
                                            ResourceUtils.getString(
                                                    R.string.epassport_logout_failed)));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On a transport or stream error the stored accounts stay as they
                                // were and the caller gets only the default failure message.
                                ErrorReporter.log("LogoutRequest", e);
                                callback.onFailure(
                                        ResourceUtils.getString(R.string.epassport_logout_failed));
                            }
                        }));
    }
}
