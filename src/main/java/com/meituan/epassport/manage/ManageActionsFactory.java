/*
 * Supplies the account-management hooks that base code reaches through AccountManager: the
 * activity that binds a phone, the dialog fragments for sensitive edits and weak-password
 * confirmation, and how to open password recovery. ManageNavigator.init registers the instance
 * returned here.
 */
package com.meituan.epassport.manage;

import android.app.Activity;
import android.content.Context;

import com.meituan.epassport.base.SimpleDialogFragment;
import com.meituan.epassport.base.manage.AccountManager;
import com.meituan.epassport.manage.loginbind.EPassportLoginBindPhoneActivity;

public class ManageActionsFactory {

    public static AccountManager createManageActions() {
        return new AccountManager() {

            @Override
            public Class<? extends Activity> getBindPhoneActivityClass() {
                return EPassportLoginBindPhoneActivity.class;
            }


            @Override
            public Class<? extends SimpleDialogFragment> getDialogClass() {
                return SensitiveModifyFragment.class;
            }

            @Override
            public Class<? extends SimpleDialogFragment> getConfirmDialogClass() {
                return WeakPasswordFragment.class;
            }

            // Delegates to ManageNavigator, which starts the screen only when the context is a
            // FragmentActivity.
            @Override
            public void openFindPassword(Context context, int launchType) {
                ManageNavigator.startFindPasswordForResult(context, launchType);
            }

        };
    }
}
