/*
 * Shows the first step of a forgotten-password flow: it loads the current account's phone, lets
 * the user request an sms code with a countdown button placed inside the code input, and submits
 * that code for checking. All network work goes through a VerifySmsPresenter built in onCreate,
 * which calls back through the VerifySmsView methods on the main thread. bizInfo is the shared
 * state: it stays null until showBizInfo runs, and the send, submit and success paths read its
 * phone and international code. After a successful check, the phone, code and international code
 * are saved on the host activity for the next step, and the host is notified through
 * ActionCallback.
 */
package com.meituan.epassport.manage.modifypassword.forgot;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.ActionCallback;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.network.errorhandling.EPassportException;
import com.meituan.epassport.base.staterx.FormStateBinder;
import com.meituan.epassport.base.theme.manager.ThemeManager;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.manage.R;
import com.meituan.epassport.manage.StepView;
import com.meituan.epassport.manage.forgot.model.BizInfoResult;

public class ModifyForgotVerifySmsFragment extends BaseFragment
        implements EPassportFormEditText.TextChangeListener, VerifySmsView {

    private VerifySmsPresenter presenter;
    private BizInfoResult bizInfo;
    private EPassportFormEditText smsCodeInput;
    /**
     * Set only when the host activity implements ActionCallback; otherwise it stays null, and
     * onVerifySuccess then skips the notification.
     */
    private ActionCallback callback;
    private CountdownButton countdownButton;
    private TextView phoneNumberView;
    private Button commitButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActionCallback) {
            callback = (ActionCallback) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the account info and the shown phone are
        // fetched again each time the fragment returns to the foreground; presenter is already set
        // because onCreate comes before onResume.
        presenter.loadAccountInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new VerifySmsPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epassport_forgot_verify_phone_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        smsCodeInput = view.findViewById(R.id.ep_input_smscode);
        smsCodeInput.setTextChangeListener(this);

        phoneNumberView = view.findViewById(R.id.phone_number);
        // Covers account info that arrived before the view was created; showBizInfo covers the
        // opposite order. For example, inter code 1 and phone 5550100 display as +1 5550100.
        if (null != bizInfo) {
            StringBuilder builder = new StringBuilder();
            builder.append("+").append(bizInfo.getLoginPhoneInterCode()).append(" ");
            builder.append(bizInfo.getLoginPhone());
            phoneNumberView.setText(builder.toString());
        }

        setupStepView((StepView) view.findViewById(R.id.step_view));
        // Must run after smsCodeInput is assigned above, since it attaches the countdown button to
        // that input.
        initProgressDialog();

        commitButton = view.findViewById(R.id.commit_btn);
        commitButton.setBackgroundResource(ThemeManager.getButtonBackground());
        commitButton.setOnClickListener(v -> submitSmsCode(v));
        commitButton.setEnabled(false);

        SimpleActionBar simpleActionBar = view.findViewById(R.id.action_bar);
        simpleActionBar.applyDefaultStyle();

        // The commit button's state follows the phone number and sms code inputs
        FormStateBinder.create()
                .addInput(phoneNumberView)
                .addInput(smsCodeInput.getEditText())
                .bindButton(commitButton);
    }

    /**
     * An empty code gets a toast and no request. Otherwise the loaded phone and inter code are
     * passed along, though the presenter's verifySms builds its form only from the login, the code
     * and session values.
     */
    private void submitSmsCode(View v) {
        if (TextUtils.isEmpty(smsCodeInput.getText())) {
            showToastMessage("请输入验证码");
            return;
        }
        presenter.verifySms(bizInfo.getLoginPhoneInterCode(), bizInfo.getLoginPhone(), smsCodeInput.getText());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void setupStepView(StepView stepView) {
        stepView.setAdapter(new StepView.StepAdapter() {
            // Two fixed titles; getCount also returns 2, and any position past the array gives
            // null.
            String[] titles = new String[] {
                "验证手机号", "修改密码"
            };

            @Override
            public String getTitle(int position) {
                if (position < titles.length) {
                    return titles[position];
                }
                return null;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    /**
     * Builds the resend button in code rather than from the layout: wrap-content size, vertically
     * centred, transparent background and 14sp text. It is then added at the right edge of the
     * code input.
     */
    private void initProgressDialog() {
        countdownButton = new CountdownButton(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        countdownButton.setLayoutParams(params);
        countdownButton.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.epassport_sign_up_color_get_captcha));
        countdownButton.setTextSize(14);
        countdownButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.epassport_color_transparent));
        countdownButton.setText(getString(R.string.epassport_retrieve_code));
        countdownButton.setNeedThemeColor(true);
        countdownButton.setOnClickListener(view -> requestSmsCode(view));
        // When the countdown ends, the button is enabled again so the user can ask for another
        // code.
        countdownButton.setCompletionListener(() -> enableCountdownButton());
        smsCodeInput.addRightView(countdownButton);
    }

    private void requestSmsCode(View view) {
        // A code is requested only after account info has loaded with a non-empty phone; before
        // that, or for an account with no phone, a toast is shown instead.
        if (null != bizInfo && !TextUtils.isEmpty(bizInfo.getLoginPhone())) {
            presenter.sendSms(bizInfo.getLoginPhoneInterCode(), bizInfo.getLoginPhone());
        } else {
            showToastMessage("该账号未绑定手机号");
        }
    }

    private void enableCountdownButton() {
        countdownButton.setButtonEnabled();
    }

    @Override
    public void showBizInfo(BizInfoResult bizInfo) {
        // Stores the account first so later sends and submits see it, then updates the label only
        // if the view already exists.
        this.bizInfo = bizInfo;
        if (null != phoneNumberView) {
            StringBuilder builder = new StringBuilder();
            builder.append("+").append(this.bizInfo.getLoginPhoneInterCode()).append(" ");
            builder.append(this.bizInfo.getLoginPhone());
            phoneNumberView.setText(builder.toString());
        }
    }

    @Override
    public void showBizInfoError(Throwable error) {
        // Only an EPassportException shows a message; any other throwable produces nothing on
        // screen. The send and verify error handlers below follow the same rule.
        if (error instanceof EPassportException) {
            showToastMessage(((EPassportException) error).getErrorMessage());
        }
    }

    @Override
    public void onCodeSent() {
        // The resend countdown starts only after the server accepted the send; the toast then
        // formats the bound phone into a string resource.
        countdownButton.startCountdown();
        showToastMessage(getString(R.string.epassport_phone_captcha, bizInfo.getLoginPhone()));
    }

    @Override
    public void showSendError(Throwable error) {
        if (error instanceof EPassportException) {
            showToastMessage(((EPassportException) error).getErrorMessage());
        }
    }

    @Override
    public void onVerifySuccess() {
        // The reset step reads these saved values back; ResetPasswordPresenterImpl gets the sms
        // code through getSmsCode on the same activity. The code is taken from the input at the
        // moment of success.
        EPassportModifyForgotPasswordActivity.saveInterCode(getActivity(), bizInfo.getLoginPhoneInterCode());
        EPassportModifyForgotPasswordActivity.savePhone(getActivity(), bizInfo.getLoginPhone());
        EPassportModifyForgotPasswordActivity.saveSmsCode(getActivity(), smsCodeInput.getText());
        if (null != callback) {
            callback.onSuccess();
        }
    }

    @Override
    public void showVerifyError(Throwable error) {
        if (error instanceof EPassportException) {
            showToastMessage(((EPassportException) error).getErrorMessage());
        }
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        // Lets the presenters reach the host activity, for error dispatching and for the values
        // stored there.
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
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's subscriptions so no pending request calls back into this fragment
        // after it is destroyed.
        presenter.hide();
    }
}
