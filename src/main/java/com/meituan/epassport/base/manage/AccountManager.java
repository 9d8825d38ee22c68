package com.meituan.epassport.base.manage;

import android.app.Activity;
import android.content.Context;

import com.meituan.epassport.base.SimpleDialogFragment;

/**
 * Opens find-password and supplies the bind-phone activity class and the dialog classes used by the SDK.
 */
public interface AccountManager {

    void openFindPassword(Context context, int launchType);

    Class<? extends Activity> getBindPhoneActivityClass();

    Class<? extends SimpleDialogFragment> getDialogClass();

    Class<? extends SimpleDialogFragment> getConfirmDialogClass();
}
