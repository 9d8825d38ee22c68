/*
 * Sign-up screen where the user registers with a phone number and an SMS code. The user picks a
 * country code from a dropdown, enters a phone number and taps the inline send button. That calls
 * SignUpPresenterImpl.sendSmsCode, and on success a 60-second SendCodeTimer keeps the button
 * disabled. Submitting calls signUpBySms with the stored interCode. The presenter reports back
 * through the SignUpView callbacks, and PluginManager gets the first chance to handle login
 * clicks, SMS results and sign-up results before the default toast or dialog. countDownTimer is
 * shared between the timer, the send-button refresh and the lifecycle methods: it is non-null
 * exactly while a countdown runs.
 */
package com.meituan.epassport.base.signup;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.R;
import com.meituan.epassport.base.constants.PassportConstants;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.plugins.PluginManager;
import com.meituan.epassport.base.staterx.RxStateBinder;
import com.meituan.epassport.base.ui.PrivacyView;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.DimenUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.widgets.dropdown.DropDownItem2;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;

import java.lang.ref.WeakReference;
import java.util.List;

public class EPassportSignUpFragment extends BaseFragment implements SignUpView, EPassportFormEditText.TextChangeListener {
    private EPassportFormEditText phoneEditText;

    private EPassportFormEditText captchaEditText;

    private TextView captchaButton;

    private TextView submitButton;

    /**
     * Non-null only while a countdown is running. onFinish clears it so that refreshSendButton can
     * enable the send button again.
     */
    private SendCodeTimer countDownTimer;

    private SignUpPresenterImpl presenter;

    private String title;

    private String subtitle;

    /**
     * Sent with every SMS and sign-up request. It keeps the default until the user picks a
     * dropdown item.
     */
    private int interCode = PassportConstants.DEFAULT_INTER_CODE;

    private PrivacyView privacyView;

    private boolean showLoginEntry = true;

    /**
     * The values go into plain fields that initViews reads, so they must be set before the view is
     * created; the fragment saves them with its state.
     */
    public static EPassportSignUpFragment newInstance(String title, String subtitle, boolean showLoginEntry) {
        EPassportSignUpFragment epassportSignUpFragment = new EPassportSignUpFragment();
        epassportSignUpFragment.setShowLoginEntry(showLoginEntry);
        epassportSignUpFragment.setTitle(title);
        epassportSignUpFragment.setSubtitle(subtitle);
        return epassportSignUpFragment;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setShowLoginEntry(boolean showLoginEntry) {
        this.showLoginEntry = showLoginEntry;
    }

    /**
     * onCreate runs before onCreateView and onViewCreated, so the presenter exists before
     * initViews wires the click handlers that call it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system restores is built without newInstance, so its values come back here.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            subtitle = savedInstanceState.getString("subtitle");
            showLoginEntry = savedInstanceState.getBoolean("showLoginEntry", true);
        }
        // A new presenter is built on each creation, and its subscriptions are cleared in
        // onDestroy.
        presenter = new SignUpPresenterImpl(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("subtitle", subtitle);
        outState.putBoolean("showLoginEntry", showLoginEntry);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epassport_sign_up_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Reads title, subtitle and showLoginEntry, which is why newInstance or onCreate must have set
     * them before the view exists.
     */
    protected void initViews(View view) {
        SimpleActionBar simpleActionBar = (SimpleActionBar) view.findViewById(R.id.title_bar);
        TextView titleView = (TextView) view.findViewById(R.id.title_view);
        TextView titleViewSmall = (TextView) view.findViewById(R.id.title_view_small);
        // An empty title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(subtitle)) {
            titleViewSmall.setVisibility(View.GONE);
        } else {
            titleViewSmall.setVisibility(View.VISIBLE);
            titleViewSmall.setText(subtitle);

        }
        phoneEditText = (EPassportFormEditText) view.findViewById(R.id.user_register_phone);
        captchaEditText = (EPassportFormEditText) view.findViewById(R.id.user_register_captcha);
        submitButton = (TextView) view.findViewById(R.id.user_register_button_submit);
        TextView login = (TextView) view.findViewById(R.id.user_register_login);
        privacyView = (PrivacyView) view.findViewById(R.id.privacy_view);
        login.setText(Html.fromHtml(getString(R.string.epassport_sign_up_submit_login)));
        if (showLoginEntry) {
            login.setVisibility(View.VISIBLE);
        } else {
            login.setVisibility(View.GONE);
        }
        // The send-code button is built in code and attached to the right of the captcha field. It
        // starts disabled until refreshSendButton sees a phone number.
        captchaButton = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        captchaButton.setLayoutParams(layoutParams);
        captchaButton.setTextColor(ContextCompat.getColorStateList(this.getContext(),
                R.color.epassport_sign_up_color_get_captcha));
        captchaButton.setEnabled(false);
        captchaButton.setTextSize(14);
        captchaButton.setText(R.string.epassport_retrieve_code);
        captchaEditText.addRightView(captchaButton);
        captchaButton.setOnClickListener(this::onSendCodeClicked);
        phoneEditText.addLeftView(createInterCodeDropDown());
        submitButton.setOnClickListener(this::onSubmitClicked);
        login.setOnClickListener(this::onLoginClicked);
        // Both fields report to afterTextChanged, so typing in either field re-evaluates the send
        // button.
        phoneEditText.setTextChangeListener(this);
        captchaEditText.setTextChangeListener(this);
        captchaEditText.setOnKeyListener(this::onEnterKey);
        simpleActionBar.applyDefaultStyle();
        // The privacy view, both inputs and the submit button are handed to RxStateBinder, which
        // drives the submit button from them. onEnterKey checks that button's enabled state.
        RxStateBinder.create()
                .bindCondition(privacyView)
                .bindInput(phoneEditText.getEditText())
                .bindInput(captchaEditText.getEditText())
                .bindTarget(submitButton);
    }

    private void onSendCodeClicked(View view) {
        sendSmsCode();
    }

    private void onSubmitClicked(View view) {
        submitRegister();
    }

    private void onLoginClicked(View view) {
        if (ActivityUtils.isInvalid(getActivity())) {
            return;
        }
        // The plugin may take over the login click; the default login activity starts only when it
        // returns false.
        if (!PluginManager.getInstance().onSignUpLoginClick(getActivity())) {
            EPassport.startLoginActivity(getContext());
        }
    }

    /**
     * Counts down 60 seconds in 1-second ticks. It holds the fragment weakly so a pending
     * countdown does not keep the fragment in memory, and it skips its work once the fragment has
     * been collected.
     */
    private static class SendCodeTimer extends CountDownTimer {
        private static final long TOTAL_MILLIS = 60 * 1000;
        private static final long INTERVAL_MILLIS = 1000;

        private final WeakReference<EPassportSignUpFragment> fragmentRef;

        public SendCodeTimer(EPassportSignUpFragment fragment) {
            super(TOTAL_MILLIS, INTERVAL_MILLIS);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onFinish() {
            if (fragmentRef == null) {
                return;
            }
            EPassportSignUpFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Clearing the field first lets later text changes go through refreshSendButton
            // normally.
            fragment.countDownTimer = null;
            fragment.captchaButton.setText(fragment.getString(R.string.epassport_sign_up_reget_mv));
            fragment.captchaButton.setTextColor(ContextCompat.getColorStateList(fragment.getContext(),
                    R.color.epassport_sign_up_color_get_captcha));
            fragment.captchaButton.setEnabled(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (fragmentRef == null) {
                return;
            }
            EPassportSignUpFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // On every tick the button is kept disabled, even if a text change tried to enable it
            // in between.
            fragment.captchaButton.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.color_999999));
            fragment.captchaButton.setEnabled(false);
            // Remaining seconds are truncated: 42700 ms left shows 42.
            fragment.captchaButton.setText(String.format(fragment.getString(R.string.epassport_sign_up_reget_mv_time), millisUntilFinished / 1000));

        }
    }

    private boolean onEnterKey(View v, int keyCode, KeyEvent event) {
        // Enter submits only while the submit button is enabled. The event is consumed only in
        // that case, so other keys keep their normal handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN
                && submitButton.isEnabled()) {
            // 当点击输入框右下角回车
            submitRegister();
            return true;
        }
        return false;
    }

    private View createInterCodeDropDown() {
        // 5 dp of padding around the text and a 12 dp square arrow drawn on the right.
        int padding = DimenUtils.dp2px(this.getContext(), 5);

        int position = DimenUtils.dp2px(getContext(), 12);
        List<DropDownItem2> interCodeList = PassportConstants.COUNTRY_CODE_ITEMS;

        // The country-code list comes from PassportConstants.COUNTRY_CODE_ITEMS.
        final EPassportDropDown dropDown = new EPassportDropDown(this.getFragmentActivity());
        dropDown.setData(interCodeList);
        dropDown.setText(getString(R.string.epassport_phone_inter_code_default));
        dropDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        dropDown.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Drawable dropDownArrow = ContextCompat.getDrawable(this.getContext(), R.drawable.epassport_dropdown_arrow);
        if (dropDownArrow != null) {
            dropDownArrow.setBounds(0, 0, position, position);
            dropDown.setCompoundDrawables(null, null, dropDownArrow, null);
        }
        dropDown.setPadding(padding, padding, padding, padding);
        dropDown.setOnClickListener((View dropDownView) -> toggleDropDown(dropDown, dropDownView));
        dropDown.setOnItemClickListener(data -> onInterCodeSelected(dropDown, data));
        return dropDown;
    }

    private static void toggleDropDown(EPassportDropDown view, View dropDownView) {
        // A tap on an already selected dropdown only deselects it; otherwise the popup is shown.
        if (dropDownView.isSelected()) {
            dropDownView.setSelected(false);
        } else {
            view.showPopup();
        }
    }

    private void onInterCodeSelected(EPassportDropDown view, Object data) {
        // Items that are not DropDownItem2 are ignored, leaving both the label and interCode
        // unchanged.
        if (data instanceof DropDownItem2) {
            DropDownItem2 item = (DropDownItem2) data;
            view.setText(item.getDisplayText());
            this.interCode = item.getCode();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        refreshSendButton();
    }

    private void refreshSendButton() {
        // Enabled only when the phone field has text and no countdown is running.
        this.captchaButton.setEnabled(!phoneEditText.isEmpty() && countDownTimer == null);
    }

    private void submitRegister() {
        String smsCode = captchaEditText.getText();
        // Spaces are removed before sending, so "12 34 56" is sent as "123456". The code field is
        // sent as typed.
        String phone = phoneEditText.getText().replace(" ", "");
        presenter.signUpBySms(interCode, phone, smsCode);
    }

    /**
     * Only checks that the number is non-empty once spaces are removed. When it is empty, the
     * field shows an error state. A null field is treated as invalid.
     */
    boolean isPhoneValid(EPassportFormEditText editText) {
        if (editText != null) {
            String phone = editText.getText().replace(" ", "");
            if (ResourceUtils.isEmpty(phone)) {
                editText.setErrorMsg(editText.getContext().getString
                        (R.string.epassport_register_error_need_phone));
                editText.setErrorViewState();
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void sendSmsCode() {
        if (!isPhoneValid(phoneEditText)) {
            return;
        }
        String phone = phoneEditText.getText().replace(" ", "");
        presenter.sendSmsCode(interCode, phone);
    }

    @Override
    public void onSendCodeSuccess() {
        if (ActivityUtils.isInvalid(getActivity())) {
            return;
        }
        // The plugin is notified first, but unlike the error path its result does not suppress the
        // toast or the countdown.
        PluginManager.getInstance().onSendSmsSuccess(getActivity());

        if (getContext() != null) {
            ToastUtils.show(getContext(), ResourceUtils.getString(R.string.epassport_sms_send_success));
        }
        // Any running timer is cancelled before a new one starts, so two timers never update the
        // button at the same time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new SendCodeTimer(this);
        countDownTimer.start();

    }

    @Override
    public void onSendCodeError(Throwable throwable) {
        if (ActivityUtils.isInvalid(getActivity())) {
            return;
        }
        // When the plugin does not handle the failure, an ApiException shows its error message and
        // other throwables show getMessage(). A null throwable shows nothing.
        if (!PluginManager.getInstance().onSendSmsFailure(getActivity(), throwable)) {
            if (throwable instanceof ApiException) {
                ApiException exception = (ApiException) throwable;
                showToastMessage(exception.getErrorMessage());
            } else if (throwable != null) {
                showToastMessage(throwable.getMessage());
            }
        }

    }

    @Override
    public void onRegisterSuccess(TokenBaseModel data) {
        if (ActivityUtils.isInvalid(getActivity())) {
            return;
        }
        // The phone is re-read from the field, with spaces removed, so the plugin gets the number
        // as currently shown.
        String phone = phoneEditText.getText().replace(" ", "");
        // Two plugin hooks are tried in order and either one can stop further handling. The
        // success toast appears only if neither returns true. The presenter has already saved the
        // token by the time this runs.
        if (PluginManager.getInstance().onSignUpSuccess(getActivity(), data, interCode, phone)) {
            return;
        }
        if (PluginManager.getInstance().onSignUpComplete(getActivity(), data)) {
            return;
        }
        ToastUtils.show(getContext(), getString(R.string.epassport_register_success));
    }

    @Override
    public void onRegisterError(Throwable throwable) {
        // The submit button is re-enabled before the activity check, so it is enabled even when
        // the rest of the handling is skipped.
        submitButton.setEnabled(true);
        if (ActivityUtils.isInvalid(getActivity())) {
            return;
        }
        if (PluginManager.getInstance().onSignUpFailure(getActivity(), throwable)) {
            return;
        }
        if (throwable instanceof ApiException) {
            ApiException exception = (ApiException) throwable;
            // Status 1047 opens a dialog whose positive button opens the login activity and whose
            // negative button only dismisses. Other ApiExceptions show a toast of the status
            // message, and other throwables show nothing.
            if (exception.getStatusCode() == 1047) {
                new android.support.v7.app.AlertDialog.Builder(getContext())
                        .setTitle("温馨提示")
                        .setMessage(exception.statusMessage)
                        .setPositiveButton("去登录", this::onLoginDialogClick)
                        .setNegativeButton("更换手机号", null)
                        .create().show();
            } else {
                ToastUtils.show(getContext(), exception.statusMessage);
            }
        }

    }

    private void onLoginDialogClick(DialogInterface dialogInterface, int which) {
        EPassport.startLoginActivity(getContext());
    }

    private static final int loginRequiredCode = 1047;

    @Override
    public FragmentActivity getFragmentActivity() {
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
    public void onPause() {
        super.onPause();
        presenter.show();
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops ticks that would otherwise touch the captcha button after
        // destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
        // Clearing the presenter's subscriptions stops in-flight requests from calling back into
        // this fragment.
        presenter.hide();
    }
}
