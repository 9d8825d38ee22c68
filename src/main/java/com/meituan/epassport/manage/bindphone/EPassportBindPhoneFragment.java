/*
 * Bind-phone form: the user picks an area code, enters a phone number, requests an SMS code and
 * then submits the binding. The view is wired in onCreateView, and clicks are sent to a
 * BindPhonePresenter along with the selected interCode and the trimmed field text. Results arrive
 * through the BindPhoneView callbacks. For SMS and bind results, the bind-phone plugin gets the
 * first chance to handle the outcome, and the fragment falls back to toasts. The presenter is told
 * to hide when the fragment is destroyed.
 */
package com.meituan.epassport.manage.bindphone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.constants.PassportConstants;
import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.staterx.RxStateBinder;
import com.meituan.epassport.base.theme.ThemeManager;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.DropDownFactory;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.PhoneValidator;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.widgets.dropdown.DropDownItem2;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.manage.ManageResources;
import com.meituan.epassport.manage.loginbind.BindPhoneContract;
import com.meituan.epassport.manage.loginbind.BindPhonePresenter;
import com.meituan.epassport.manage.loginbind.BindPhoneView;
import com.meituan.epassport.manage.plugins.PluginHolder;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 绑定手机号
 */
public class EPassportBindPhoneFragment extends BaseFragment implements BindPhoneView {
    private EPassportFormEditText phoneInput;
    private EPassportFormEditText smsCodeInput;

    private SimpleActionBar actionBar;

    private EPassportDropDown areaCodeDropDown;
    private CountdownButton captchaButton;
    private Button bindButton;
    private BindPhoneContract presenter;
    /**
     * Area code sent along with the phone number. It is set to the default in initAreaCodeDropDown
     * and replaced whenever an item is picked, and it stays 0 if the phone input was not found.
     */
    private int interCode;

    public static EPassportBindPhoneFragment newInstance() {
        return new EPassportBindPhoneFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built in onCreate, before onCreateView wires the click handlers that
        // call into it.
        this.presenter = new BindPhonePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(ManageResources.layout.epassport_fragment_bind_phone, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(final View view) {
        actionBar = (SimpleActionBar) view.findViewById(ManageResources.id.action_bar);
        phoneInput = (EPassportFormEditText) view.findViewById(ManageResources.id.phoneEt);
        smsCodeInput = (EPassportFormEditText) view.findViewById(ManageResources.id.smsCodeEt);
        bindButton = (Button) view.findViewById(ManageResources.id.bindBut);
        bindButton.setBackgroundResource(ThemeManager.getButtonBackgroundRes());
        // Order matters here: initListeners subscribes to phone text changes, and RxTextView emits
        // the current text at once, so the captcha button must exist before that subscription.
        initAreaCodeDropDown();
        initCaptchaButton();
        initListeners();
    }

    private void initCaptchaButton() {
        if (smsCodeInput == null) {
            return;
        }
        captchaButton = new CountdownButton(getContext());
        // -2 is WRAP_CONTENT, used for both width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_VERTICAL;
        captchaButton.setLayoutParams(params);
        captchaButton.setTextColor(android.support.v4.content.ContextCompat.getColorStateList(getContext(),
                ManageResources.color.epassport_sign_up_color_get_captcha));
        captchaButton.setTextSize(14);
        captchaButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(),
                ManageResources.color.epassport_color_transparent));
        captchaButton.setText(getString(ManageResources.string.epassport_retrieve_code));
        // throttleFirst lets the first click through and drops any further click within the next
        // second, so a double tap sends one SMS request.
        RxView.clicks(captchaButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(click -> EPassportBindPhoneFragment.this.onCaptchaClick(null));
        // When the countdown ends, the button is made clickable again for another request.
        captchaButton.setCompletionListener(() -> EPassportBindPhoneFragment.this.onCountdownFinished());
        smsCodeInput.setEndView(captchaButton);
    }

    private void onCaptchaClick(final Void click) {
        presenter.sendSmsCode(interCode, getPhone());
    }

    private void onCountdownFinished() {
        captchaButton.setButtonEnabled();
    }

    private void initAreaCodeDropDown() {
        if (phoneInput == null) {
            return;
        }
        interCode = PassportConstants.DEFAULT_INTER_CODE;
        // Every selection goes through onAreaCodeSelected, which updates both the shown label and
        // interCode.
        areaCodeDropDown = DropDownFactory.createDropDown(getActivity(),
                PassportConstants.COUNTRY_CODE_ITEMS,
                getString(ManageResources.string.epassport_phone_inter_code_default),
                item -> EPassportBindPhoneFragment.this.onAreaCodeSelected(item));
        phoneInput.setStartView(areaCodeDropDown);
    }

    private void onAreaCodeSelected(final Object item) {
        // Items of any other type are ignored, leaving the label and interCode unchanged.
        if (item instanceof DropDownItem2) {
            DropDownItem2 itemModel = (DropDownItem2) item;
            areaCodeDropDown.setText(itemModel.getDisplayName());
            interCode = itemModel.getInterCode();
        }
    }

    private void initListeners() {
        actionBar.setupBackNavigation();
        RxTextView.textChanges(phoneInput.getEditText()).subscribe(
                phoneText -> EPassportBindPhoneFragment.this.onPhoneTextChanged(phoneText));
        RxView.clicks(bindButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(click -> EPassportBindPhoneFragment.this.onBindClick(null));
        RxStateBinder.create()
                .bind(phoneInput.getEditText())
                .bind(smsCodeInput.getEditText())
                .bind(bindButton);
    }

    private void onPhoneTextChanged(final CharSequence phoneNumber) {
        // The captcha button is enabled only while the text passes PhoneValidator, so an edit that
        // breaks the number disables it again.
        captchaButton.setEnabled(PhoneValidator.isValidPhone(phoneNumber.toString()));
    }

    private void onBindClick(final Void click) {
        // This sends the current access token with the selected area code and trimmed fields; for
        // example, a phone typed as "  12345 " goes out as "12345".
        presenter.bindMobile(EPassport.getAccessToken(), interCode, getPhone(), getSmsCode());
    }

    @Override
    public void onSmsSent() {
        if (captchaButton != null) {
            // The null check covers the case where the captcha button was never created because
            // the SMS field was missing.
            captchaButton.reset();
        }
    }

    @Override
    public void onSmsError(final Throwable e) {
        // If the plugin returns true, handling ends here; otherwise only an ApiException shows its
        // message, and any other error gets no toast.
        if (PluginHolder.getBindPhonePlugin().handleSmsError(getHostActivity(), e)) {
            return;
        }

        if (e instanceof ApiException) {
            showToastMessage(((ApiException) e).getErrorMessage());
        }
    }

    @Override
    public void showAccountTips(final AccountInfoNew accountInfo, final String token) {
    }

    @Override
    public void onBindSuccess(String interCode, String mobile) {
        // Unless the plugin takes over, a success toast is shown and the host activity is closed.
        if (!PluginHolder.getBindPhonePlugin().handleBindSuccess(getHostActivity(), interCode, mobile)) {
            ToastUtils.showToast(getHostActivity(), getString(ManageResources.string.epassport_bind_success));
            getHostActivity().finish();
        }
    }

    @Override
    public void onBindError(final Throwable e) {
        // This follows the same order as SMS errors: the plugin first, then the ApiException
        // message, and other errors get no toast.
        if (PluginHolder.getBindPhonePlugin().handleBindError(getHostActivity(), e)) {
            return;
        }

        if (e instanceof ApiException) {
            showToastMessage(((ApiException) e).getErrorMessage());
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This tells the presenter the screen is gone, after the base class has run its own
        // onDestroy.
        this.presenter.hide();
    }

    @Override
    public void onBindFinish() {

    }

    private String getPhone() {
        // Leading and trailing spaces are dropped before the number is sent, while inner spaces
        // stay.
        return phoneInput.getText().trim();
    }

    private String getSmsCode() {
        return smsCodeInput.getText().trim();
    }
}
