/*
 * Verifies an SMS code sent to the phone tied to the account being recovered, reading that account
 * name from the host EPassportFindPasswordActivity whenever a request needs it. When the view is
 * created it starts the resend countdown at once and asks AccountFindPresenter for the masked
 * mobile number, which it then shows in the hint. Commit stores the entered code on the host
 * activity, asks the presenter to verify it, and on success notifies the attached ActionCallback.
 * The phone-inactive entry starts an account search instead, and every result of that search is
 * passed on to an AccountFindViewImpl.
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
import com.meituan.epassport.base.SessionManager;
import com.meituan.epassport.base.staterx.RxStateBinder;
import com.meituan.epassport.base.theme.ThemeManager;
import com.meituan.epassport.base.track.TrackAgent;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.InputClearText;
import com.meituan.epassport.base.utils.NavigationUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.ManageResources;
import com.meituan.epassport.manage.customer.CustomerFlowType;
import com.meituan.epassport.manage.customer.find.byaccount.AccountFindView;
import com.meituan.epassport.manage.customer.find.byaccount.AccountFindViewImpl;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.forgot.ForgotTrackIds;
import com.meituan.epassport.manage.forgot.contract.AccountFindContract;
import com.meituan.epassport.manage.forgot.presenter.AccountFindPresenter;

public class EPassportVerifySmsForAccountFragment extends BaseFragment
        implements AccountFindContract.View2 {

    /**
     * Assigned only when the host context implements ActionCallback; otherwise it stays null and a
     * successful verification is reported to no one.
     */
    private ActionCallback listener;

    private TextView hintText;
    private InputClearText codeInput;
    private CountdownButton sendButton;
    private Button commitButton;
    private TextView customerServiceText;

    private AccountFindPresenter presenter;
    private AccountFindView accountFinder;

    /**
     * Defaults to 1 and is replaced in onCreate by the "launch_type" argument; together with page
     * index 1 it selects the tracking ids used in create, start and stop.
     */
    private int launchType = 1;

    public static EPassportVerifySmsForAccountFragment newInstance(int launchType) {
        EPassportVerifySmsForAccountFragment fragment = new EPassportVerifySmsForAccountFragment();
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
        // The presenter must exist before accountFinder is built, because AccountFindViewImpl
        // receives it; passing this fragment as the view routes presenter results back through the
        // callbacks below.
        presenter = new AccountFindPresenter(this);
        // launchType has already been read from the arguments, so page-create tracking uses the
        // value passed to newInstance.
        TrackAgent.trackPageCreate(ForgotTrackIds.getCid(launchType, 1));
        accountFinder = new AccountFindViewImpl(this, presenter,
                CustomerFlowType.FORGET_PASSWORD, getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater
                .inflate(ManageResources.layout.epassport_fragment_verify_sms_for_account, container,
                        false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hintText = (TextView) view.findViewById(ManageResources.id.hint_tv);
        codeInput = (InputClearText) view.findViewById(ManageResources.id.sms_code_ict);
        sendButton = (CountdownButton) view.findViewById(ManageResources.id.send_verify_code_btn);
        customerServiceText = (TextView) view.findViewById(ManageResources.id.call_service);
        customerServiceText.setTextColor(ThemeManager.INSTANCE.getThemeColor());
        // The countdown starts on view creation without any sendSmsCode call here; the completion
        // listener re-enables the button when it runs out.
        sendButton.startCountdown();
        sendButton.setCompletionListener(this::enableSendButton);
        sendButton.setOnClickListener(this::onSendClicked);
        customerServiceText.setOnClickListener(this::onCallServiceClicked);

        commitButton = (Button) view.findViewById(ManageResources.id.commit_btn);
        commitButton.setBackgroundResource(ThemeManager.INSTANCE.getButtonBackground());
        commitButton.setOnClickListener(this::onCommitClicked);
        // The result arrives in showMaskMobile, or in onMaskMobileError on failure.
        presenter.getMaskMobile(EPassportFindPasswordActivity.getAccountName(getActivity()));

        TextView btnPhoneInactive = (TextView) view.findViewById(ManageResources.id.btn_phone_inactive);
        btnPhoneInactive.setOnClickListener(this::onPhoneInactiveClicked);
        // The phone-inactive entry is shown only when the theme enables it; otherwise GONE leaves
        // it taking no space.
        btnPhoneInactive.setVisibility(
                ThemeManager.INSTANCE.isPhoneInactiveEnabled() ? View.VISIBLE : View.GONE);

        // Ties the commit button's state to codeInput; onCommitClicked still rejects an empty code
        // on its own.
        RxStateBinder.newInstance().addInput(codeInput).bindButton(commitButton);
    }

    private void enableSendButton() {
        sendButton.setButtonEnabled();
    }

    private void onSendClicked(View v) {
        // Each resend reads the account name from the activity again; onSmsSent restarts the
        // countdown only after the presenter reports that the SMS went out.
        presenter.sendSmsCode(EPassportFindPasswordActivity.getAccountName(getActivity()));
    }

    private void onCallServiceClicked(View v) {
        NavigationUtils.callPhone(getActivity(),
                SessionManager.INSTANCE.getSession().getServicePhone());
        TrackAgent.onClick("40629565", "c_fas57u0t", "b_eco_e5cdrrmb_mc");
    }

    private void onCommitClicked(View v) {
        String smsCode = codeInput.getText().toString();
        // An empty code shows a toast and returns without any presenter call.
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.show(getContext(),
                    getString(ManageResources.string.epassport_sms_captcha));
            return;
        }

        // The code is stored on the host before the verification result is known, so it stays
        // stored even if verifySms fails.
        EPassportFindPasswordActivity.setSmsCode(getActivity(), smsCode);
        presenter.verifySms(EPassportFindPasswordActivity.getAccountName(getActivity()), smsCode);
    }

    private void onPhoneInactiveClicked(View v) {
        // Results come back through showAccountList and the other account callbacks below, which
        // hand them to accountFinder.
        presenter.searchByAccount(EPassportFindPasswordActivity.getAccountName(getActivity()));
    }

    @Override
    public void onSmsSent() {
        sendButton.startCountdown();
    }

    @Override
    public void onMaskMobileError(Throwable e) {
        handleError(e);
    }

    @Override
    public void showMaskMobile(String mask) {
        // The mask from the presenter is inserted into the formatted hint string.
        hintText.setText(getString(ManageResources.string.epassport_phone_captcha, mask));
    }

    @Override
    public void onSendError(Throwable e) {
        handleError(e);
    }

    @Override
    public void onVerifySuccess() {
        // Success is passed to the host only when it implements ActionCallback.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onVerifyError(Throwable e) {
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

    @Override
    public void onStart() {
        super.onStart();
        TrackAgent.pageView(ForgotTrackIds.getCid(launchType, 1),
                ForgotTrackIds.getPageParams(launchType, 1));
    }

    @Override
    public void onStop() {
        super.onStop();
        TrackAgent.pageDisappear(ForgotTrackIds.getCid(launchType, 1),
                ForgotTrackIds.getPageParams(launchType, 1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The null check keeps onDestroy from failing if the presenter was never created.
            presenter.hide();
        }
    }

    //客户关联
    @Override
    public void showAccountList(CustomerAccountInfo customerAccountInfo) {
        // Each callback in this group forwards its argument unchanged to accountFinder, which
        // shows the account search results and errors.
        accountFinder.showAccountList(customerAccountInfo);
    }

    @Override
    public void showAccountError(Throwable throwable) {
        accountFinder.showAccountError(throwable);
    }

    @Override
    public void showRequestCode(String requestCode) {
        accountFinder.showRequestCode(requestCode);
    }

    @Override
    public void showRequestError(Throwable throwable) {
        accountFinder.showRequestError(throwable);
    }

    @Override
    public void showYodaToken(String yodaToken) {
        accountFinder.showYodaToken(yodaToken);
    }

    @Override
    public void showYodaError() {
        accountFinder.showYodaError();
    }

    @Override
    public void showPhone(String phone) {
        accountFinder.showPhone(phone);
    }

    @Override
    public void showCheckPhoneError(Throwable throwable) {
        accountFinder.showCheckPhoneError(throwable);
    }
}
