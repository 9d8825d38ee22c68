/*
 * Turns API responses into Rx streams and reacts to token responses that ask the user to change
 * something. The transformer flat-maps each response. A successful one is re-emitted as a one-item
 * stream. A failed one becomes an ApiException carrying the status code, the message and any
 * verification or masked-mobile data found in the body. The static check methods inspect an
 * already successful token response. When its model asks for a password or profile change, they
 * hide loading, save the token through AccountStoreFacade and show a dialog class from
 * AccountManagerHolder, and their boolean result tells the caller whether the screen is still
 * usable and no dialog was shown. No state is kept between calls.
 */
package com.meituan.epassport.base.rx;

import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.epassport.base.DialogHelper;
import com.meituan.epassport.base.R;
import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.error.DialogShowException;
import com.meituan.epassport.base.manage.AccountManagerHolder;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.DataBaseModel;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.ErrorReporter;
import com.meituan.epassport.base.utils.ResourceUtils;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

public class ResponseHelper {

    public static <T> Observable.Transformer<EPassportApiResponse<T>,
            EPassportApiResponse<T>> responseTransformer() {
        // Raw types are used inside the pipeline, so the generic signature here is what gives
        // callers a typed Transformer.
        return responseObservable -> handleObservable(responseObservable);
    }

    private static Observable handleObservable(
            Observable responseObservable) {
        return responseObservable.flatMap((Func1<EPassportApiResponse, Observable>) ResponseHelper::handleResponse);
    }

    /**
     * Returns either a single-item stream holding the same response or an error stream; the status
     * is logged first in both cases.
     */
    private static Observable handleResponse(EPassportApiResponse response) {
        ErrorReporter.log("RxTransformer", "response code:"
                + response.getStatusCode() + " ,response message:"
                + response.getStatusMessage("null"));
        if (response.isSuccess()) {
            return toObservable(response);
        } else {
            // When the server sends no message, the localized data-load error string is used as
            // the exception message.
            ApiException exception = new ApiException(
                    response.getStatusCode(),
                    response.getStatusMessage(ResourceUtils
                            .getString(R.string.epassport_error_data_load)));
            if (response.getData() != null) {
                // The TokenBaseModel and DataBaseModel checks are independent ifs, not else-if, so
                // a body that matches both types gets both sets of fields copied.
                if (response.getData() instanceof TokenBaseModel) {
                    TokenBaseModel tokenBaseModel =
                            (TokenBaseModel) response.getData();
                    if (tokenBaseModel != null
                            && tokenBaseModel.getBizAcct() != null
                            && !TextUtils.isEmpty(tokenBaseModel.getBizAcct()
                            .getMaskMobile())) {
                        exception.setMaskMobile(tokenBaseModel.getBizAcct().getMaskMobile());
                    }
                }
                if (response.getData() instanceof DataBaseModel) {
                    DataBaseModel data = (DataBaseModel) response.getData();
                    if (data != null) {
                        exception.setData(data);
                        if (data.getNeedVerity() != null) {
                            // The verify request code is copied into both requestCode and
                            // verifyRequestCode, and only when it is non-empty; verifyType and
                            // secondVerify are copied even when it is empty.
                            if (!TextUtils.isEmpty(data.getNeedVerity()
                                    .getVerifyRequestCode())) {
                                exception.setRequestCode(data.getNeedVerity()
                                        .getVerifyRequestCode());

                                exception.setVerifyRequestCode(data.getNeedVerity()
                                        .getVerifyRequestCode());
                            }
                            exception.setVerifyType(data.getNeedVerity().getVerifyType());
                            exception.setSecondVerify(data.getNeedVerity()
                                    .isSecondVerify());

                        } else {
                            // Without verification details the request code is set to an empty
                            // string. A non-null body that is neither model type leaves the
                            // request code untouched.
                            exception.setRequestCode("");
                        }
                    }
                }
            } else {
                exception.setRequestCode("");
            }
            return Observable.error(exception);
        }

    }

    private static <T> Observable<T> toObservable(T value) {
        // The value is emitted lazily, once for each subscriber, and only when that subscriber
        // subscribes.
        return Observable.create((Observable.OnSubscribe<T>) subscriber -> emitValue(value, subscriber));
    }

    private static void emitValue(Object value, Subscriber subscriber) {
        // If the downstream onNext or onCompleted throws, the exception is turned into onError
        // instead of escaping the subscribe call.
        try {
            subscriber.onNext(value);
            subscriber.onCompleted();
        } catch (Exception ex) {
            subscriber.onError(ex);
        }
    }

    /**
     * Returns false when the view or its activity is gone, or when the change-password dialog was
     * shown. It returns true when no password change is flagged, or when showing the dialog threw
     * DialogShowException.
     */
    public static boolean checkChangePassword(final BaseView view,
                                              EPassportApiResponse<TokenBaseModel> response,
                                              final Action1<TokenBaseModel> action) {
        if (view == null || ActivityUtils.isInvalid(view.getFragmentActivity())) {
            return false;
        }
        if ((response != null && response.isSuccess()
                && response.getData() != null
                && response.getData().getNeedChange() != null
                && response.getData().getNeedChange().isNeedChangePassword())) {
            view.hideLoading();
            // The token is saved before the dialog appears, so the dialog's confirm action runs
            // with the account already stored.
            AccountStoreFacade.saveTokenBaseModel(response.getData());
            try {
                DialogHelper.showDialogFragment(view.getFragmentActivity()
                                .getSupportFragmentManager(),
                        AccountManagerHolder.getInstance().getConfirmDialogClass(),
                        action::call, null);
                return false;
            } catch (DialogShowException e) {
                return true;
            }
        }
        return true;
    }

    public static boolean checkTokenResponse(final BaseView view,
                                             EPassportApiResponse<TokenBaseModel> response,
                                             final Action1<TokenBaseModel> action) {
        if (view == null || ActivityUtils.isInvalid(view.getFragmentActivity())) {
            return false;
        }
        // A missing response or body counts as "nothing to handle" and returns true.
        if (response == null || response.getData() == null) {
            return true;
        }
        return handleNeedChange(view, response.getData(), action);
    }

    public static boolean checkMobileSwitchResponse(final BaseView view,
                                             EPassportApiResponse<MobileSwitchResponse> response,
                                             final Action1<TokenBaseModel> action) {
        if (view == null || ActivityUtils.isInvalid(view.getFragmentActivity())) {
            return false;
        }
        if (response == null || response.getData() == null) {
            return true;
        }
        // MobileSwitchResponse is passed where a TokenBaseModel is expected, so the same four
        // need-change flags are checked on it.
        return handleNeedChange(view, response.getData(), action);
    }

    private static boolean handleNeedChange(final BaseView view,
                                            TokenBaseModel data,
                                            final Action1<TokenBaseModel> action) {
        // Any one of the four flags is enough to trigger the dialog.
        if (data != null
                && data.getNeedChange() != null
                && (data.getNeedChange().isNeedChangeContact()
                || data.getNeedChange().isNeedChangeName()
                || data.getNeedChange().isNeedChangeLogin()
                || data.getNeedChange().isNeedChangeRepetition())) {
            view.hideLoading();
            AccountStoreFacade.saveTokenBaseModel(data);
            Bundle bundle = new Bundle();
            // The model goes to the dialog under the key "user"; the dialog class comes from
            // AccountManagerHolder.getDialogClass().
            bundle.putSerializable("user", data);
            try {
                DialogHelper.showDialogFragment(view.getFragmentActivity()
                                .getSupportFragmentManager(),
                        AccountManagerHolder.getInstance().getDialogClass(),
                        action::call, bundle);
            } catch (DialogShowException e) {
                e.printStackTrace();
            }
            // Unlike checkChangePassword, this returns false even when the dialog could not be
            // shown; the exception is only printed.
            return false;
        }
        return true;
    }
}
