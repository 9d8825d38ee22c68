package com.meituan.epassport.base.loginandsignup;

import com.meituan.epassport.base.LoadingView;

/**
 * Screen contract for login and sign-up results. Each method carries a numeric code alongside the
 * text shown to the user.
 */
public interface LoginSignUpView extends LoadingView {

    void showError(int code, String message);

    void showErrorWithDetail(int code, String title, String subTitle);

    void showErrorWithActions(int code, String title, String positiveText,
                              String negativeText);

    void showErrorWithButtons(int code, String title, String shortMessage,
                              String positiveButtonText, String negativeButtonText);

    void showSuccess(int code, String message);

    void showSuccessWithDetail(int code, String title, String subTitle, String redirectUri);

    void onPause();

    @Override
    default void show() {
    }
}
