/*
 * Final step of both forgot-password flows: takes a new password and submits it through
 * ResetPasswordPresenter, choosing the request by launch type. The presenter reports back through
 * the ResetPasswordContract.View2 methods. On success the fragment logs a click and calls the
 * host's onFailure, which the activity uses to end the flow. A toggle switches the field between
 * masked and visible text.
 */
package com.meituan.epassport.manage.forgot.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.meituan.epassport.base.ActionCallback;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.staterx.RxStateBinder;
import com.meituan.epassport.base.theme.ThemeManager;
import com.meituan.epassport.base.track.TrackAgent;
import com.meituan.epassport.base.ui.PrettyPasswordInputText;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.ManageResources;
import com.meituan.epassport.manage.forgot.ForgotTrackIds;
import com.meituan.epassport.manage.forgot.contract.ResetPasswordContract;
import com.meituan.epassport.manage.forgot.presenter.ResetPasswordPresenter;

public class EPassportResetPasswordFragment extends BaseFragment implements ResetPasswordContract.View2 {

    private PrettyPasswordInputText passwordInput;
    private ToggleButton eyeToggle;

    private ActionCallback callback;
    private ResetPasswordPresenter presenter;

    /**
     * Defaults to 1 and is overwritten from the arguments in onCreate. It selects both the submit
     * request and the tracking cid.
     */
    private int launchType = 1;

    public static EPassportResetPasswordFragment newInstance(int launchType) {
        EPassportResetPasswordFragment fragment = new EPassportResetPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("launch_type", launchType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActionCallback) {
            callback = (ActionCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            launchType = getArguments().getInt("launch_type", 1);
        }
        // Created in onCreate so it exists before any click can reach onCommitClick, and detached
        // in onDestroy.
        presenter = new ResetPasswordPresenter(this);
        // Step index 2 is the last of the three positions, used for this page in both flows.
        TrackAgent.trackPageCreate(ForgotTrackIds.getCid(launchType, 2));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ManageResources.layout.epassport_fragment_reset_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passwordInput = (PrettyPasswordInputText) view.findViewById(ManageResources.id.new_password_ict);
        eyeToggle = (ToggleButton) view.findViewById(ManageResources.id.password_eye);
        View button = view.findViewById(ManageResources.id.commit_btn);
        button.setBackgroundResource(ThemeManager.theme.getButtonBackground());
        button.setOnClickListener(this::onCommitClick);
        // Ties the commit button's state to the password input. The empty check in onCommitClick
        // still guards the click itself.
        RxStateBinder.create()
                .addInput(passwordInput)
                .applyTo(button);
        initEyeToggle();
    }

    private void onCommitClick(View view) {
        String password = passwordInput.getText().toString();
        // An empty password shows a hint toast and sends no request.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(getContext(), getString(ManageResources.string.epassport_sign_up_password));
            return;
        }
        // Type 1 uses the account and SMS code stored in the shared ViewModel by earlier steps.
        // Other types use the ticket stored when an account was picked from the list.
        if (launchType == 1) {
            presenter.resetPassword(EPassportFindPasswordActivity.getAccountName(getActivity()), EPassportFindPasswordActivity.getCode(getActivity()), password);
        } else {
            presenter.resetPasswordByTicket(EPassportFindPasswordActivity.getTicket(getActivity()), password);
        }
    }

    private void initEyeToggle() {
        // The listener must be set before the click, because performClick flips the toggle's
        // checked state and then runs it. The toggle therefore ends up inverted from its layout
        // state, and the field's input type is set to match.
        eyeToggle.setOnClickListener(this::onEyeToggled);
        // apply the initial password visibility
        eyeToggle.performClick();
    }

    private void onEyeToggled(View v) {
        // Checked shows the password as visible text, and unchecked masks it. Both keep
        // TYPE_CLASS_TEXT, so only the variation changes.
        if (eyeToggle.isChecked()) {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        Editable editable = passwordInput.getEditText().getText();
        // Puts the caret after the last character so typing continues at the end after the switch.
        // An empty field needs no selection.
        if (!TextUtils.isEmpty(editable)) {
            Selection.setSelection(editable, editable.length());
        }
    }

    @Override
    public void onResetSuccess() {
        if (callback != null) {
            // Only types 1 and 2 are tracked, each with its own event id. callback.onFailure is
            // still called for any type, as long as a host callback exists.
            if (launchType == 1
                    || launchType == 2) {
                TrackAgent.trackClick(ForgotTrackIds.getCid(launchType, 2),
                        ForgotTrackIds.getPageInfo(launchType, 2), launchType == 1 ? "b_0kxsp3ib" :
                                "b_pjocosgo");
            }
            // In the activity, onFailure returns the login as the result and shows the success
            // dialog or hands completion to the plugin.
            callback.onFailure();
        }
    }

    @Override
    public void onResetError(Throwable exception) {
        handleError(exception);
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackAgent.trackPageStart(ForgotTrackIds.getCid(launchType, 2),
                ForgotTrackIds.getPageInfo(launchType, 2));
    }

    @Override
    public void onStop() {
        super.onStop();
        TrackAgent.trackPageStop(ForgotTrackIds.getCid(launchType, 2),
                ForgotTrackIds.getPageInfo(launchType, 2));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is set in onCreate; the null check covers a destroy that arrives before it.
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        showProgress(true);
    }

    @Override
    public void hideLoading() {
        showProgress(false);
    }
}
