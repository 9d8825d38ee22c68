/*
 * Drives the password change screen: it collects the current and new passwords, checks them
 * locally and passes valid pairs to a PasswordPresenterImpl created in onCreate. Two optional tip
 * texts come first from newInstance and then from the host activity's intent extras, and are shown
 * when the view is built. Results come back through the PasswordView callbacks, where a
 * modify-password hook may replace the default toast-and-finish handling. Lifecycle events are
 * forwarded to the presenter.
 */
package com.meituan.epassport.libcore.modules.modifypassword;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.jakewharton.rxbinding.view.RxView;
import com.meituan.epassport.EpassportException;
import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.core.error.ErrorHandler;
import com.meituan.epassport.core.view.ViewUtils;
import com.meituan.epassport.core.view.business.SimpleActionBar;
import com.meituan.epassport.plugins.callbacks.HookManager;
import com.meituan.epassport.utils.ActivityUtils;
import com.meituan.epassport.utils.PasswordValidator;
import com.meituan.epassport.utils.PhoneUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class EPassportModifyPasswordFragment extends BaseFragment implements PasswordView {

    private SimpleActionBar actionBar;

    private PasswordPresenter presenter;

    private Button completeButton;

    private TextView firstTipsView;

    private TextView secondTipsView;

    private TextView originPwdView;

    private TextView newPwdView;

    /**
     * Tip texts. An empty first tip leaves its view's text unchanged, and an empty second tip
     * hides its view.
     */
    private String firstTips;

    private String secondTips;

    public static EPassportModifyPasswordFragment newInstance() {
        return new EPassportModifyPasswordFragment();
    }

    public static EPassportModifyPasswordFragment newInstance(String firstTips, String secondTips) {
        EPassportModifyPasswordFragment modifyPasswordFragment = new EPassportModifyPasswordFragment();
        modifyPasswordFragment.setFirstTips(firstTips);
        modifyPasswordFragment.setSecondTips(secondTips);
        return modifyPasswordFragment;
    }

    public void setFirstTips(String firstTips) {
        this.firstTips = firstTips;
    }

    public void setSecondTips(String secondTips) {
        this.secondTips = secondTips;
    }

    /**
     * The presenter is created before the intent check, so it exists even without an intent.
     * Non-empty first_tips and second_tips extras override values from newInstance, and an empty
     * or missing extra keeps the earlier value. For example, newInstance("A", "B") with only a
     * second_tips extra of "C" ends with the tips "A" and "C".
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PasswordPresenterImpl(this);
        if (getActivity().getIntent() == null) {
            return;
        }
        String firstTips = getActivity().getIntent().getStringExtra("first_tips");
        String secondTips = getActivity().getIntent().getStringExtra("second_tips");
        if (!TextUtils.isEmpty(firstTips)) {
            this.firstTips = firstTips;
        }
        if (!TextUtils.isEmpty(secondTips)) {
            this.secondTips = secondTips;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epassport_fragment_change_pwd, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        originPwdView = view.findViewById(R.id.origin_pwd);
        newPwdView = view.findViewById(R.id.new_pwd);
        completeButton = view.findViewById(R.id.complete_button);

        // The form is submitted only through this RxView chain; the button has no plain click
        // listener.
        Observable<Void> submitObservable = RxView.d(completeButton)
                .n(1, TimeUnit.SECONDS);
        submitObservable.g(this::onSubmitClick);

        actionBar = view.findViewById(R.id.action_bar);

        actionBar.setLeftImage(this::onBackClicked);

        firstTipsView = view.findViewById(R.id.first_tips);
        secondTipsView = view.findViewById(R.id.second_tips);

        if (!TextUtils.isEmpty(firstTips)) {
            firstTipsView.setText(firstTips);
        }

        // The second tip is hidden whenever it is empty and made visible otherwise, so its
        // visibility never depends on the layout default.
        if (TextUtils.isEmpty(secondTips)) {
            secondTipsView.setVisibility(View.GONE);
        } else {
            secondTipsView.setText(secondTips);
            secondTipsView.setVisibility(View.VISIBLE);
        }
    }

    private void onSubmitClick(Void aVoid) {
        submit();
    }

    private void onBackClicked(View view) {
        if (!ActivityUtils.isActivityDestroyed(getActivity())) {
            getActivity().finish();
        }
    }

    /**
     * Nothing reaches the presenter unless validateInput passes, and both fields are read again
     * for the call.
     */
    private void submit() {
        if (validateInput()) {
            presenter.submit(ViewUtils.getText(originPwdView), ViewUtils.getText(newPwdView));
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast: a missing current
     * password, a missing new password, then the PasswordValidator rule on the new password. The
     * current password is checked only for being non-empty.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(ViewUtils.getText(originPwdView))) {
            showToast(PhoneUtils.getString(R.string.epassport_please_enter_origin_pwd));
            return false;
        }

        if (TextUtils.isEmpty(ViewUtils.getText(newPwdView))) {
            showToast(PhoneUtils.getString(R.string.epassport_please_enter_new_pwd));
            return false;
        }

        if (!PasswordValidator.isValidPassword(ViewUtils.getText(newPwdView))) {
            showToast(R.string.epassport_password_rule);
            return false;
        }

        return true;
    }

    /**
     * Ignored once the activity is destroyed. When the hook returns true it takes over, and the
     * fragment neither shows the success toast nor finishes.
     */
    @Override
    public void onChangeSuccess() {
        if (!ActivityUtils.isActivityDestroyed(getActivity())) {
            boolean intercept = HookManager.getInstance().getModifyPasswordHook()
                    .interceptPasswordChanged(getActivity());
            if (!intercept) {
                showToast(PhoneUtils.getString(R.string.epassport_change_pwd_success));
                getActivity().finish();
            }
        }
    }

    /**
     * The parsed exception goes to the hook even if it is null. A toast follows only when the hook
     * declines and the exception is non-null and flagged for display.
     */
    @Override
    public void onChangeError(Throwable throwable) {
        if (ActivityUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        EpassportException epe = ErrorHandler.getInstance().parse(throwable);
        boolean intercept = HookManager.getInstance().getModifyPasswordHook()
                .interceptPasswordChangeError(getActivity(), epe);
        if (!intercept && epe != null && epe.isShow()) {
            showToast(epe.getShowMessage());
        }
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    /**
     * Loading maps onto the BaseFragment progress indicator.
     */
    @Override
    public void showLoading() {
        showProgress(true);
    }

    @Override
    public void hideLoading() {
        showProgress(false);
    }

    /**
     * Lifecycle changes reach the presenter after the superclass handles them.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.onHiddenChanged(hidden);
    }
}
