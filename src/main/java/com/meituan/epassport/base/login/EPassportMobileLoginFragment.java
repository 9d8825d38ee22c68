/*
 * Mobile-number login screen. It inflates a layout, puts a country-code drop-down left of the
 * mobile field and a countdown captcha button right of the code field, and passes each user action
 * to a MobileLoginListener instead of calling the network itself. Captcha requests, logins and
 * voice-code requests all check the mobile field first, strip spaces, and send the current country
 * code with the number. The loginType field links these calls: asking for an SMS or a voice code
 * sets it, and the next login sends whichever value was set last. The countdown does not start on
 * click; the host starts it through startCaptchaCountdown.
 */
package com.meituan.epassport.base.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.ResourceIds;
import com.meituan.epassport.base.constants.PassportConstants;
import com.meituan.epassport.base.staterx.RxStateBinder;
import com.meituan.epassport.base.theme.ThemeManager;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.DropDownFactory;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.widgets.dropdown.DropDownItem2;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;

import java.util.concurrent.TimeUnit;

public class EPassportMobileLoginFragment extends BaseFragment {

    /** 手机号输入框 */
    private EPassportFormEditText mobileInput;
    /** 验证码输入框 */
    private EPassportFormEditText captchaInput;
    /** 请求登录按钮 */
    private Button loginButton;
    /**
     * Tapping this text asks for a voice code through doVoiceLogin; it does not log in.
     */
    private TextView voiceLoginText;
    /** 国家区号 */
    private EPassportDropDown countryCodeView;
    /**
     * Built in code by initCaptchaButton rather than taken from the layout; it stays null if the
     * captcha input was not found.
     */
    private CountdownButton captchaButton;
    /**
     * Receives every code request and login; captcha and voice-code requests are silently dropped
     * while it is null.
     */
    private MobileLoginListener listener;
    /**
     * Area code sent with every request; set to PassportConstants.DEFAULT_INTER_CODE in
     * initCountryCode and changed afterwards only by a drop-down selection.
     */
    private int countryCode;
    /**
     * Sent with every login request. It starts as "SMS", becomes "VOICE" once a voice code is
     * requested, and goes back to "SMS" when an SMS code is requested.
     */
    private String loginType = "SMS";

    public void setListener(MobileLoginListener listener) {
        this.listener = listener;
    }

    public static EPassportMobileLoginFragment newInstance() {
        return new EPassportMobileLoginFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(ResourceIds.layout.epassport_fragment_mobile_login, container,
                false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    /**
     * Looks up the views first, because initCountryCode and initCaptchaButton attach their widgets
     * to the inputs found here and return early if those inputs are null.
     */
    protected void initViews(View rootView) {
        mobileInput = (EPassportFormEditText)
                rootView.findViewById(ResourceIds.id.ep_input_mobile);
        captchaInput = (EPassportFormEditText)
                rootView.findViewById(ResourceIds.id.ep_input_smscode);
        loginButton = (Button)
                rootView.findViewById(ResourceIds.id.mobile_login_btn);
        voiceLoginText = (TextView)
                rootView.findViewById(ResourceIds.id.tv_voice_login);
        loginButton.setBackgroundResource(ThemeManager.INSTANCE.getButtonBackground());

        initCountryCode();
        initCaptchaButton();

        // throttleFirst lets through the first click in each one-second window and drops the rest,
        // so a quick double tap sends one login or one voice-code request.
        com.jakewharton.rxbinding.view.RxView.clicks(loginButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onLoginClicked);
        com.jakewharton.rxbinding.view.RxView.clicks(voiceLoginText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onVoiceLoginClicked);

        RxStateBinder.getInstance()
                .bindInput(mobileInput.getEditText())
                .bindInput(captchaInput.getEditText())
                .bindLoginButton(loginButton);
    }

    /**
     * The Void argument is the click event emitted by RxView.clicks and is not used.
     */
    private void onLoginClicked(Void ignored) {
        doLogin();
    }

    private void onVoiceLoginClicked(Void ignored) {
        doVoiceLogin();
    }

    /**
     * With no mobile field this returns before anything is set, leaving countryCodeView null and
     * countryCode at 0.
     */
    private void initCountryCode() {
        if (mobileInput == null) {
            return;
        }
        // Set to the default here so the value sent matches the default label given to the
        // drop-down below.
        countryCode = PassportConstants.DEFAULT_INTER_CODE;
        countryCodeView = DropDownFactory.create(getActivity(),
                PassportConstants.COUNTRY_CODE_ITEMS,
                getString(ResourceIds.string.epassport_phone_inter_code_default),
                this::onCountryCodeSelected);

        // If the factory returns null, no picker is shown and countryCode stays at the default for
        // the life of the view.
        if (null != countryCodeView) {
            mobileInput.addLeftView(countryCodeView);
        }

    }

    /**
     * Selections that are not DropDownItem2 are ignored. Otherwise both the label and countryCode
     * change, so what is shown matches what is sent; for example, picking an item whose getCode()
     * is 852 makes every later request pass 852.
     */
    private void onCountryCodeSelected(Object selected) {
        if (selected instanceof DropDownItem2) {
            DropDownItem2 item = (DropDownItem2) selected;
            countryCodeView.setText(item.getLabel());
            countryCode = item.getCode();
        }
    }

    /**
     * Returns early when the captcha field is missing, leaving captchaButton null, which
     * startCaptchaCountdown checks for.
     */
    private void initCaptchaButton() {
        if (captchaInput == null) {
            return;
        }
        captchaButton = new CountdownButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        captchaButton.setLayoutParams(layoutParams);
        captchaButton.setTextColor(ContextCompat.getColorStateList(getContext(),
                ResourceIds.color.epassport_sign_up_color_get_captcha));
        captchaButton.setTextSize(14.0f);
        captchaButton.setBackgroundColor(
                ContextCompat.getColor(getContext(), ResourceIds.color.epassport_color_transparent));
        captchaButton.setText(getString(ResourceIds.string.epassport_retrieve_code));
        captchaButton.setNeedThemeColor(true);
        // A click only asks the listener for an SMS code; the completion listener re-enables the
        // button once a countdown ends.
        captchaButton.setOnClickListener(this::onCaptchaClicked);
        captchaButton.setCompletionListener(this::enableCaptchaButton);
        captchaInput.addRightView(captchaButton);

    }

    /**
     * Does nothing without a listener, before any validation, so no error is shown either.
     */
    private void onCaptchaClicked(View view) {
        if (listener == null) {
            return;
        }
        if (!validateInput(mobileInput, true)) {
            showToastRes(ResourceIds.string.epassport_mobile_can_not_be_null);
            return;
        }
        // Spaces are removed before sending, so an entry of "123 4567 8901" is sent as
        // "12345678901".
        String mobile = mobileInput.getText().replace(" ", "");
        // Choosing SMS after a voice request switches the next login back to SMS.
        loginType = "SMS";
        listener.onSendSmsCode(countryCode, mobile);
    }


    private void enableCaptchaButton() {
        captchaButton.setButtonEnabled();
    }

    /**
     * Reaches the listener only after both fields pass validation; the same space stripping is
     * applied to the number and the code.
     */
    protected void doLogin() {
        if (!validateLoginForm()) {
            return;
        }
        String mobile = mobileInput.getText().replace(" ", "");
        String captcha = captchaInput.getText().replace(" ", "");
        listener.onMobileLogin(countryCode, mobile, captcha, loginType);
    }


    /**
     * @return 是否通过校验
     */

    private boolean validateLoginForm() {
        // The mobile field is checked first, so when both fields are empty only the mobile toast
        // appears and the captcha field is not marked as an error.
        if (!validateInput(mobileInput, true)) {
            showToastRes(ResourceIds.string.epassport_login_phone_number_hint);
            return false;
        }
        if (!validateInput(captchaInput, false)) {
            showToastRes(ResourceIds.string.epassport_retrieve_code_hint);
            return false;
        }
        return true;
    }


    /**
     * Requests a voice code rather than logging in. loginType becomes VOICE even when no listener
     * is set, so the next login sends VOICE.
     */
    private void doVoiceLogin() {
        if (!validateInput(mobileInput, true)) {
            showToastRes(ResourceIds.string.epassport_mobile_can_not_be_null);
            return;
        }
        String mobile = mobileInput.getText().replace(" ", "");
        loginType = "VOICE";
        if (listener != null) {
            listener.onSendVoiceCode(countryCode, mobile);
        }
    }


    /**
     * Returns false for a null view, and for text that is empty once spaces are removed; for
     * example, "   " fails. On failure it shows the phone or captcha message on that field and
     * puts it into its error state.
     */
    private boolean validateInput(EPassportFormEditText inputView,
            boolean isPhone) {
        if (inputView != null) {
            String text = inputView.getText().replace(" ", "");
            if (ResourceUtils.isEmpty(text)) {
                if (isPhone) {
                    inputView.setErrorMsg(inputView.getContext().getString(
                            ResourceIds.string.epassport_register_error_need_phone));
                } else {
                    inputView.setErrorMsg(inputView.getContext().getString(
                            ResourceIds.string.epassport_register_error_need_captcha));
                }
                inputView.setErrorViewState();
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Meant to be called by the host once a code was sent; does nothing if the button was never
     * created.
     */
    public void startCaptchaCountdown() {
        if (captchaButton != null) {
            captchaButton.startCountdown();
        }
    }

    /**
     * Ignored until initViews has found the button.
     */
    public void setLoginButtonText(String text) {
        if (loginButton == null) {
            return;
        }
        loginButton.setText(text);
    }
}
