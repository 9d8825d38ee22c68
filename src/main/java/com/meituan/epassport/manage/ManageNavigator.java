/*
 * Static entry points that open the account-management screens and register this module's
 * AccountManager. Most open methods build an explicit Intent for one activity and start it from
 * the given context, and the WithFlags variants go through createIntent. Password recovery goes
 * either to a mini-app page or to the native find-password screen. checkAccountBindingPhone
 * fetches the current account first, so the bind-phone screen knows whether a phone is already
 * bound.
 */
package com.meituan.epassport.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.horn.HornSwitch;
import com.meituan.epassport.base.intent.IntentUtils;
import com.meituan.epassport.base.manage.AccountManagerHolder;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.utils.PhoneValidator;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.addaccount.EPassportAddAccountActivity;
import com.meituan.epassport.manage.bindphone.EPassportBindPhoneActivity;
import com.meituan.epassport.manage.customer.CustomerManagerActivity;
import com.meituan.epassport.manage.forgot.model.BizAccountInfo;
import com.meituan.epassport.manage.forgot.view.EPassportFindPasswordActivity;
import com.meituan.epassport.manage.modifyaccount.EPassportModifyAccountActivity;
import com.meituan.epassport.manage.modifyname.EPassportModifyNameActivity;
import com.meituan.epassport.manage.modifypassword.EPassportModifyPasswordActivity;
import com.meituan.epassport.manage.network.ApiServiceHolder;

import rx.Subscription;

public class ManageNavigator {

    /**
     * Call once at startup so AccountManagerHolder holds the factory's instance before base code
     * asks it for the bind-phone, dialog and find-password hooks.
     */
    public static void init() {
        registerManageActions();
    }

    private static void registerManageActions() {
        AccountManagerHolder.setInstance(ManageActionsFactory.createManageActions());
    }

    /**
     * Starts the find-password screen for result with request code 100, passing the launch type as
     * the launch_type extra; a context that is not a FragmentActivity starts nothing.
     */
    public static void startFindPasswordForResult(@NonNull Context context, int launchType) {

        Intent intent = new Intent(context, EPassportFindPasswordActivity.class);
        intent.putExtra("launch_type", launchType);
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).startActivityForResult(intent, 100);
        }
    }

    public static void startForgotPassword(@NonNull Context context) {
        // Prefer the mini-app page when the switch is on, fall back to the native screen
        if (HornSwitch.isEnabled()) {
            if(!IntentUtils.openUri(context, Uri.parse("merchant://app.example/doraemon?miniappid=mc-epassport&mc_component=epassport-forget-password"))){
                // When openUri reports failure by returning false, the native screen opens with
                // launch type 1, the same as when the switch is off.
                startFindPasswordForResult(context, 1);
            }
        } else {
            startFindPasswordForResult(context, 1);
        }
    }

    /**
     * Fetches the current account with the stored access token and opens the bind-phone screen
     * with the result; the caller can use the returned Subscription to cancel the request, for
     * example when its screen is destroyed.
     */
    public static Subscription checkAccountBindingPhone(@NonNull final Context context) {
        return ApiServiceHolder.getService()
                .getCurrentAccountInfo(EPassport.getAccessToken())
                .compose(ResponseHelper.<BizAccountInfo>responseTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<EPassportApiResponse<BizAccountInfo>>() {
                    @Override
                    public void call(EPassportApiResponse<BizAccountInfo> response) {
                        openBindPhoneActivity(context, response);
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        showErrorToast(context, e);
                    }
                });
    }

    private static void openBindPhoneActivity(Context context, EPassportApiResponse<BizAccountInfo> response) {
        // A valid login phone counts as already bound, and only then are the inter code, number
        // and bound flag passed; an unbound account opens the screen with no extras.
        boolean hasBinded = PhoneValidator.isValidPhone(response.getData().getBizAccount().getLoginPhone());
        Intent intent = new Intent(context, EPassportBindPhoneActivity.class);
        if (hasBinded) {
            intent.putExtra("inter_code", response.getData().getBizAccount().getLoginPhoneInterCode());
            intent.putExtra("phone_num", response.getData().getBizAccount().getLoginPhone());
            intent.putExtra("current_account_already_binded", true);
        }
        context.startActivity(intent);
    }

    private static void showErrorToast(Context context, Throwable e) {
        // Only ApiException failures show a toast, using the exception's errorMessage; other
        // throwables produce no visible message.
        if (e instanceof ApiException) {
            ToastUtils.showToast(context.getApplicationContext(), ((ApiException) e).errorMessage);
        }
    }


    public static void startAddAccount(@NonNull Context context){
        Intent intent = new Intent(context, EPassportAddAccountActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开修改密码界面
     */
    public static void openModifyPassword(@NonNull Context context){
        // -1 is the no-flags value, so the activity starts with default intent flags.
        openModifyPasswordWithFlags(context, -1);
    }

    public static void openModifyPasswordWithFlags(@NonNull Context context, int flags){
        openModifyPasswordWithTips(context, flags, null, null);
    }

    /**
     * Both tip extras are always written, so null tips arrive as explicit null extras;
     * openModifyPassword and openModifyPasswordWithFlags reach here with both tips null.
     */
    public static void openModifyPasswordWithTips(@NonNull Context context, int flags, String firstTips, String secondTips){
        Intent intent = createIntent(context, EPassportModifyPasswordActivity.class, flags);
        intent.putExtra(ManageConstants.FIRST_TIPS_KEY, firstTips);
        intent.putExtra(ManageConstants.SECOND_TIPS_KEY, secondTips);
        context.startActivity(intent);
    }

    /**
     * 打开修改用户名界面
     */
    public static void openModifyName(@NonNull Context context){
        openModifyNameWithFlags(context, -1);
    }

    public static void openModifyNameWithFlags(@NonNull Context context, int flags){
        Intent intent = createIntent(context, EPassportModifyNameActivity.class, flags);
        context.startActivity(intent);
    }

    /**
     * 打开修改账号界面
     */
    public static void openModifyAccount(@NonNull Context context){
        openModifyAccountWithFlags(context, -1);
    }

    public static void openModifyAccountWithFlags(@NonNull Context context, int flags){
        Intent intent = createIntent(context, EPassportModifyAccountActivity.class, flags);
        context.startActivity(intent);
    }

    public static void openCustomerManager(Context context) {
        Intent intent = new Intent(context, CustomerManagerActivity.class);
        context.startActivity(intent);
    }

    // A flags value of -1 leaves the intent flags untouched
    private static Intent createIntent(@NonNull Context context, Class<? extends Activity> clazz, int flags) {
        Intent intent = new Intent(context, clazz);
        if (flags!=-1) {
            // setFlags replaces the intent's flags entirely, so any combination, such as new task
            // plus clear top, must be passed as one value.
            intent.setFlags(flags);
        }
        return intent;
    }
}
