/*
 * First step of the type 1 flow: takes an account name, stores it in the shared ViewModel and asks
 * SmsPresenter to send an SMS code for it. When the presenter reports the SMS sent, the fragment
 * tells the host to advance to the next step. Errors go to the base class's handleError. The
 * launch type is used only for tracking, under step index 0.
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

import com.meituan.epassport.base.ActionCallback;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.staterx.RxStateBinder;
import com.meituan.epassport.base.theme.ThemeManager;
import com.meituan.epassport.base.track.TrackAgent;
import com.meituan.epassport.base.ui.InputClearText;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.ManageResources;
import com.meituan.epassport.manage.forgot.ForgotTrackIds;
import com.meituan.epassport.manage.forgot.contract.SmsCodeContract;
import com.meituan.epassport.manage.forgot.presenter.SmsPresenter;

public class EPassportVerifyAccountFragment extends BaseFragment implements SmsCodeContract.View2 {
    private InputClearText accountInput;
    private Button commitButton;
    private ActionCallback callback;
    private SmsPresenter presenter;

    /**
     * Defaults to 1 and is overwritten from the arguments in onCreate. Here it only picks the
     * tracking cid and page info.
     */
    private int launchType = 1;

    public static EPassportVerifyAccountFragment newInstance(int launchType) {
        EPassportVerifyAccountFragment fragment = new EPassportVerifyAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("launch_type", launchType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is not an ActionCallback, callback stays null, and a sent SMS then leaves
        // the flow on this step.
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
        presenter = new SmsPresenter(this);
        TrackAgent.trackPageCreate(ForgotTrackIds.getCid(launchType, 0));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ManageResources.layout.epassport_fragment_verfiy_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountInput = view.findViewById(ManageResources.id.account_ict);
        commitButton = view.findViewById(ManageResources.id.commit_btn);
        commitButton.setBackgroundResource(ThemeManager.theme.getButtonBackground());
        commitButton.setOnClickListener(this::onCommitClick);
        // Ties the commit button's state to the account input. onCommitClick still checks for an
        // empty value itself.
        RxStateBinder.create()
                .addInput(accountInput)
                .applyTo(commitButton);
    }

    private void onCommitClick(View view) {
        String account = accountInput.getText().toString();
        // An empty account shows a hint toast, and neither the ViewModel nor the presenter is
        // touched.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(getContext(), getString(ManageResources.string.epassport_please_input_bus_acc));
            return;
        }
        // Stored before the request so the type 1 reset step, which reads getAccountName, and the
        // activity's result both see this account. It stays stored even if sending the SMS then
        // fails.
        EPassportFindPasswordActivity.saveAccount(getActivity(), account);
        presenter.sendSms(account);
    }

    @Override
    public void onSmsSent() {
        // Advancing happens only after the presenter confirms the send, so a failed send keeps the
        // user here with the error shown.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onSmsError(Throwable exception) {
        handleError(exception);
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

    @Override
    public void onStart() {
        super.onStart();
        TrackAgent.trackPageStart(ForgotTrackIds.getCid(launchType, 0),
                ForgotTrackIds.getPageInfo(launchType, 0));
    }

    @Override
    public void onStop() {
        super.onStop();
        TrackAgent.trackPageStop(ForgotTrackIds.getCid(launchType, 0),
                ForgotTrackIds.getPageInfo(launchType, 0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is set in onCreate; the null check covers a destroy that arrives before it.
        if (presenter != null) {
            presenter.detach();
        }
    }
}
