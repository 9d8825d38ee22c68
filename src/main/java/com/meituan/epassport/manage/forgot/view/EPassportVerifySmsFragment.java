/*
 * Collects a phone number with an international dialing code, sends an SMS code to it, and
 * verifies that code to get the list of accounts linked to the phone. The dropdown keeps interCode
 * current, and the send button validates the phone, stores it on the host
 * EPassportFindPasswordActivity and asks AccountListPresenter to send the SMS. Commit validates
 * the phone and code again, stores the code and asks the presenter to verify them. A non-empty
 * account list is stored on the host activity before the attached ActionCallback is notified.
 * Presenter callbacks return early when ActivityUtils reports the activity invalid.
 */
package com.meituan.epassport.manage.forgot.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.epassport.base.ActionCallback;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.constants.PassportConstants;
import com.meituan.epassport.base.staterx.RxStateBinder;
import com.meituan.epassport.base.theme.ThemeManager;
import com.meituan.epassport.base.track.TrackAgent;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.InputClearText;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.PhoneValidator;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.base.widgets.dropdown.DropDownItem2;
import com.meituan.epassport.manage.customer.CustomerManagerActivity;
import com.meituan.epassport.manage.ManageResources;
import com.meituan.epassport.manage.forgot.ForgotTrackIds;
import com.meituan.epassport.manage.forgot.contract.AccountListContract;
import com.meituan.epassport.manage.forgot.model.AccInfo;
import com.meituan.epassport.manage.forgot.presenter.AccountListPresenter;

public class EPassportVerifySmsFragment extends BaseFragment implements AccountListContract.View2 {

    private InputClearText phoneInput;
    private InputClearText smsCodeInput;
    private CountdownButton sendButton;
    private TextView phoneInactiveText;
    private Button commitButton;
    private EPassportDropDown interCodeDropDown;

    private AccountListPresenter presenter;

    private ActionCallback listener;
    /**
     * Reset to PassportConstants.DEFAULT_INTER_CODE each time the view is set up, and changed only
     * by picking a DropDownItem2; it is sent to the presenter as its decimal text.
     */
    private int interCode;
    private int launchType = 1;

    /**
     * The launch type travels in the arguments bundle, and onCreate reads it back with a default
     * of 1.
     */
    public static EPassportVerifySmsFragment newInstance(int launchType) {
        EPassportVerifySmsFragment fragment = new EPassportVerifySmsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("launch_type", launchType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActionCallback) {
            listener = (ActionCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            launchType = getArguments().getInt("launch_type", 1);
        }
        presenter = new AccountListPresenter(this);
        // This page uses index 0 with launchType for its tracking ids, in create, start and stop
        // alike.
        TrackAgent.trackPageCreate(ForgotTrackIds.getCid(launchType, 0));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater
                .inflate(ManageResources.layout.epassport_fragment_verfiy_sms, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because setupListeners uses the views it assigns.
        bindViews(view);
        setupListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackAgent.pageView(ForgotTrackIds.getCid(launchType, 0),
                ForgotTrackIds.getPageParams(launchType, 0));
    }

    @Override
    public void onStop() {
        super.onStop();
        TrackAgent.pageDisappear(ForgotTrackIds.getCid(launchType, 0),
                ForgotTrackIds.getPageParams(launchType, 0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter is detached on destroy; the null check covers a presenter that was
            // never created.
            presenter.detach();
        }
    }

    private void setupListeners() {
        // Runs on every view creation, so both the dropdown label and interCode return to their
        // defaults and an earlier pick is not kept.
        interCodeDropDown.setData(PassportConstants.COUNTRY_CODE_ITEMS);
        interCodeDropDown
                .setText(getString(ManageResources.string.epassport_phone_inter_code_default));
        interCode = PassportConstants.DEFAULT_INTER_CODE;
        interCodeDropDown.setOnClickListener(this::onInterCodeClicked);
        interCodeDropDown.setOnItemClickListener(this::onInterCodeItemSelected);
        // The send button's click goes to onNextClicked, which sends the SMS.
        sendButton.setOnClickListener(this::onNextClicked);
        phoneInactiveText.setOnClickListener(this::onCustomerManagerClicked);
        commitButton.setOnClickListener(this::onCommitClicked);
    }

    private void onInterCodeClicked(View v) {
        // A tap while the dropdown is selected only clears the selection; a tap while it is
        // unselected opens the popup.
        if (v.isSelected()) {
            v.setSelected(false);
        } else {
            interCodeDropDown.showPopup();
        }
    }

    private void onInterCodeItemSelected(Object object) {
        // Items that are not DropDownItem2 are ignored, and interCode keeps its previous value.
        if (object instanceof DropDownItem2) {
            DropDownItem2 item = (DropDownItem2) object;
            interCodeDropDown.setText(item.getLabel());
            interCode = item.getCode();
        }
    }

    private void onNextClicked(View v) {
        String phone = phoneInput.getText().toString();

        // The checks run in order: an empty phone gets the phone hint toast, and a non-empty but
        // invalid phone gets the validity toast; either one stops before any request.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getContext(),
                    getString(ManageResources.string.epassport_login_phone_hint));
            return;
        }

        if (!PhoneValidator.isValid(phone)) {
            ToastUtils.show(getContext(),
                    ResourceUtils
                            .getString(ManageResources.string.epassport_validate_phone_input_effective));
            return;
        }

        // The phone is stored on the host before the send request completes, so it stays stored
        // even if sending fails.
        EPassportFindPasswordActivity.setPhone(getActivity(), phone);
        presenter.sendSms(String.valueOf(interCode), phone);
    }

    private void onCustomerManagerClicked(View v) {
        // The CustomerManagerActivity is started first, and the click is tracked afterwards.
        startActivity(CustomerManagerActivity.createIntent(getActivity()));
        TrackAgent.onClick("40629587", "c_zcfttpbk", "b_eco_9tffu3pf_mc");
    }

    private void onCommitClicked(View v) {
        String smsCode = smsCodeInput.getText().toString();
        // The phone is read from the input again at commit time, so it may differ from the one
        // stored when the SMS was sent; that is why the checks are repeated here.
        String phone = phoneInput.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getContext(),
                    getString(ManageResources.string.epassport_login_phone_hint));
            return;
        }

        if (!PhoneValidator.isValid(phone)) {
            ToastUtils.show(getContext(),
                    ResourceUtils
                            .getString(ManageResources.string.epassport_validate_phone_input_effective));
            return;
        }

        // The code is checked only after the phone passes, so an empty phone and an empty code
        // together produce only the phone toast.
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.show(getContext(),
                    getString(ManageResources.string.epassport_dialog_captcha_is_null));
            return;
        }

        // The code is stored before verification, so it stays on the host even if verifySms fails.
        EPassportFindPasswordActivity.setSmsCode(getActivity(), smsCode);
        // Verification uses the current input and interCode; the result arrives in showAccountList
        // or onAccountListError.
        presenter.verifySms(String.valueOf(interCode), phone, smsCode);
    }

    private void bindViews(View rootView) {
        interCodeDropDown = (EPassportDropDown) rootView.findViewById(ManageResources.id.inter_code_tv);
        phoneInput = (InputClearText) rootView.findViewById(ManageResources.id.phone_number_ict);
        smsCodeInput = (InputClearText) rootView.findViewById(ManageResources.id.sms_code_ict);
        sendButton = (CountdownButton) rootView.findViewById(ManageResources.id.send_verify_code_btn);
        // When the countdown ends, the completion listener enables the send button again.
        sendButton.setCompletionListener(this::enableSendButton);
        phoneInactiveText = (TextView) rootView.findViewById(ManageResources.id.btn_phone_inactive_first);
        phoneInactiveText.setVisibility(
                ThemeManager.INSTANCE.isPhoneInactiveEnabled() ? View.VISIBLE : View.GONE);
        commitButton = (Button) rootView.findViewById(ManageResources.id.commit_btn);
        commitButton.setBackgroundResource(ThemeManager.INSTANCE.getButtonBackground());

        // The commit button's state depends on both inputs; onCommitClicked still validates both
        // itself.
        RxStateBinder.newInstance().addInput(phoneInput).addInput(smsCodeInput)
                .bindButton(commitButton);
    }

    private void enableSendButton() {
        sendButton.setButtonEnabled();
    }

    @Override
    public void onSendError(Throwable e) {
        // When the activity is invalid, the error is dropped instead of being passed to
        // handleError.
        if (ActivityUtils.isInvalid(getActivity())) {
            return;
        }

        handleError(e);
    }

    @Override
    public void onSmsSent() {
        // The countdown starts only after the presenter reports that the SMS was sent; the null
        // check covers a view that has not been bound yet.
        if (sendButton != null) {
            sendButton.startCountdown();
        }
    }

    @Override
    public void showAccountList(AccInfo info) {
        if (ActivityUtils.isInvalid(getActivity())) {
            return;
        }
        // A null result, a null list or an empty list returns silently, with no message and no
        // navigation.
        if (info == null || info.getList() == null
                || info.getList().size() == 0) {
            return;
        }

        // The account info is stored on the host before the listener is notified, and notification
        // happens only if the host implements ActionCallback.
        EPassportFindPasswordActivity.setAccInfo(getActivity(), info);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onAccountListError(Throwable e) {
        // The same activity-validity guard as onSendError applies before handleError is called.
        if (ActivityUtils.isInvalid(getActivity())) {
            return;
        }

        handleError(e);
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void showProgress() {
        showProgress(true);
    }

    @Override
    public void hideProgress() {
        showProgress(false);
    }
}
