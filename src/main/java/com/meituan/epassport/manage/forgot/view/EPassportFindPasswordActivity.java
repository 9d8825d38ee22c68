/*
 * Runs the forgot-password flow as three fragment steps shown one at a time under a StepView
 * header and an action bar. The launch_type extra picks the steps: type 2 verifies a phone by SMS,
 * lists accounts and resets the password; type 1 takes an account, verifies it by SMS and resets
 * the password. Each fragment reports through ActionCallback: onSuccess advances currentStep and
 * swaps in the next fragment, and onFailure ends the flow after the reset. The static helpers read
 * and write an activity-scoped ForgotViewModel, through which the steps pass login, phone, code,
 * ticket and account list to one another.
 */
package com.meituan.epassport.manage.forgot.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.meituan.epassport.base.ActionCallback;
import com.meituan.epassport.base.dialog.SimpleDialogFragment;
import com.meituan.epassport.base.extra.PresenterUtils;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.manage.ManageResources;
import com.meituan.epassport.manage.StepView;
import com.meituan.epassport.manage.forgot.ForgotViewModel;
import com.meituan.epassport.manage.forgot.model.AccInfo;
import com.meituan.epassport.manage.plugins.PluginHolder;

import java.util.ArrayList;
import java.util.List;

public class EPassportFindPasswordActivity extends AppCompatActivity implements ActionCallback {
    /**
     * Supplies the header's titles and count. It is set in setupFragments to match the chosen
     * launch type.
     */
    private StepView.StepAdapter stepProvider;

    private StepView stepView;
    private SimpleActionBar actionBar;

    private List<Fragment> fragments;
    private int launchType = 1;
    /**
     * Index into fragments. It is saved across recreation so a rotated or restored activity
     * reopens on the same step.
     */
    private int currentStep = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ManageResources.layout.epassport_activity_find_pass);
        stepView = (StepView) findViewById(ManageResources.id.step_header);
        actionBar = (SimpleActionBar) findViewById(ManageResources.id.action_bar);
        // The launch type must be read before setupFragments, which chooses the step list from it.
        readLaunchType();
        // Only the step index is restored. The fragment list is rebuilt below, and the fragment
        // for this index replaces whatever the container holds.
        if (savedInstanceState != null) {
            currentStep = savedInstanceState.getInt("current_step", 0);
        }
        setupFragments();
        showCurrentStep();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_step", currentStep);
    }

    private void setupFragments() {
        // The list is built anew on every onCreate; only launch types 1 and 2 add steps.
        fragments = new ArrayList<>();
        switch (launchType) {
            case 2:
                EPassportVerifySmsFragment verifySmsFragment = EPassportVerifySmsFragment.newInstance(launchType);
                fragments.add(verifySmsFragment);
                EPassportAccountInfoListFragment accountInfoListFragment = EPassportAccountInfoListFragment.newInstance(launchType);
                fragments.add(accountInfoListFragment);
                EPassportResetPasswordFragment resetPasswordFragment = EPassportResetPasswordFragment.newInstance(launchType);
                fragments.add(resetPasswordFragment);
                actionBar.setTitle(ManageResources.string.epassport_forget_acc_pw);
                stepProvider = new StepView.StepAdapter() {
                    // Three titles paired, in order, with the three fragments added above.
                    String[] titles = new String[]{"验证手机号", "选择账号", "重设密码"};

                    @Override
                    public String getTitle(int position) {
                        // Positions past the array yield null instead of throwing.
                        if (position < titles.length) {
                            return titles[position];
                        }
                        return null;
                    }

                    @Override
                    public int getCount() {
                        // Fixed at 3, matching both the titles array and the fragments list.
                        return 3;
                    }
                };
                break;
            case 1:
                EPassportVerifyAccountFragment verifyAccountFragment = EPassportVerifyAccountFragment.newInstance(launchType);
                fragments.add(verifyAccountFragment);
                EPassportVerifySmsForAccountFragment verifySmsForAccountFragment = EPassportVerifySmsForAccountFragment.newInstance(launchType);
                fragments.add(verifySmsForAccountFragment);
                EPassportResetPasswordFragment resetPasswordFragmentForAccount = EPassportResetPasswordFragment.newInstance(launchType);
                fragments.add(resetPasswordFragmentForAccount);
                actionBar.setTitle(ManageResources.string.epassport_forget_password);
                stepProvider = new StepView.StepAdapter() {
                    String[] titles = new String[]{"输入账号", "验证手机号", "重设密码"};

                    @Override
                    public String getTitle(int position) {
                        if (position < titles.length) {
                            return titles[position];
                        }
                        return null;
                    }

                    @Override
                    public int getCount() {
                        return 3;
                    }
                };
                break;
            default:
                break;
        }
        actionBar.showBackButton();
        stepView.setAdapter(stepProvider);
    }

    /**
     * Hides the keyboard left over from the previous step, replaces the container's fragment with
     * the one at currentStep, and moves the header to the same index.
     */
    private void showCurrentStep() {
        PresenterUtils.hideKeyboard(this);
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // Step 0 appears without animation, and every later step slides in from the right. Going
        // from step 0 to 1 animates, but reopening at step 0 after a restore does not.
        if (currentStep != 0) {
            fragmentTransaction.setCustomAnimations(ManageResources.anim.epassport_in_from_right, ManageResources.anim.epassport_out_to_left);
        }
        // commitAllowingStateLoss lets the swap go through even if a step completes after the
        // activity's state was saved. The cost is that this transaction is not recorded in that
        // saved state.
        fragmentTransaction
                .replace(ManageResources.id.container, fragments.get(currentStep), null)
                .commitAllowingStateLoss();
        stepView.setStepPosition(currentStep);
    }

    private void readLaunchType() {
        if (getIntent() != null) {
            // Falls back to 1 when the extra is absent. A null intent leaves the field's own
            // default, which is also 1.
            launchType = getIntent().getIntExtra("launch_type", 1);
        }
    }

    @Override
    public void onSuccess() {
        // The index is clamped at the last step. With three fragments it stops at 2, and a further
        // success just replaces the last fragment again.
        if (currentStep < fragments.size() - 1) {
            currentStep++;
        }
        showCurrentStep();
    }

    /**
     * Reached from EPassportResetPasswordFragment.onResetSuccess once the new password has been
     * accepted.
     */
    @Override
    public void onFailure() {
        // hand the account back to the caller once the password has been reset
        Intent intent = new Intent();
        intent.putExtra("login", getAccountName(this));
        setResult(RESULT_OK, intent);
        // If the plugin handles completion it returns true and the activity shows no dialog of its
        // own. The result intent has already been set in either case.
        if (PluginHolder.getInstance().handleFindPasswordSuccess(this)) {
            return;
        }
        SimpleDialogFragment dialogFragment = new SimpleDialogFragment.Builder()
                .setContent(ResourceUtils.getString(ManageResources.string.epassport_modify_success_hint))
                .setPositiveText(ResourceUtils.getString(ManageResources.string.epassport_i_know))
                .setClickListener(new SimpleDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onNegativeClick(View anchor, DialogFragment fragment) {
                    }

                    @Override
                    public void onPositiveClick(View anchor, DialogFragment fragment) {
                        fragment.dismiss();
                        finish();
                    }
                })
                .build();
        // The dialog cannot be dismissed with back or an outside touch. Its positive button, which
        // dismisses it and finishes the activity, is the only way out.
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "FindPasswordSuccess");
    }

    /**
     * Each helper fetches the ViewModel with ViewModelProviders.of(activity). That returns the
     * same instance for the life of the activity, including across configuration changes, so a
     * value written by one step is seen by the next.
     */
    public static void saveAccount(FragmentActivity activity, String account) {
        ViewModelProviders.of(activity).get(ForgotViewModel.class).setLogin(account);
    }

    public static void setPhone(FragmentActivity activity, String mobile) {
        ViewModelProviders.of(activity).get(ForgotViewModel.class).setPhone(mobile);
    }

    public static void setSmsCode(FragmentActivity activity, String code) {
        ViewModelProviders.of(activity).get(ForgotViewModel.class).setCode(code);
    }

    public static void saveTicket(FragmentActivity activity, String ticket) {
        ViewModelProviders.of(activity).get(ForgotViewModel.class).setTicket(ticket);
    }

    public static void setAccInfo(FragmentActivity activity, AccInfo accountInfo) {
        ViewModelProviders.of(activity).get(ForgotViewModel.class).setAccountInfo(accountInfo);
    }

    public static String getAccountName(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(ForgotViewModel.class).getLogin();
    }

    public static String getMobile(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(ForgotViewModel.class).getPhone();
    }

    public static String getCode(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(ForgotViewModel.class).getCode();
    }

    public static String getTicket(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(ForgotViewModel.class).getTicket();
    }

    public static AccInfo getAccountInfo(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(ForgotViewModel.class).getAccountInfo();
    }
}
