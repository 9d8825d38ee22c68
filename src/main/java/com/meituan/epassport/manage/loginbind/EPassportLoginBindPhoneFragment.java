/*
 * Shows a screen that asks a logged-in account to bind a phone number. It has an account tip, an
 * international-code drop-down, phone and SMS-code fields, a send-code timer, and bind and skip
 * buttons. UI events become RxBinding streams whose subscriptions live in the presenter's
 * CompositeSubscription, so presenter.hide() in onDestroy drops them along with any network calls.
 * Clicks go to the presenter, which answers through the BindPhoneView methods here. For success
 * and finish, the BindPhoneCallback listener is asked first, and the fragment shows its own toast
 * or finishes the host activity only when the listener returns false.
 */
package com.meituan.epassport.manage.loginbind;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.constants.PassportConstants;
import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.ui.DropDownFactory;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.PhoneValidator;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.widgets.TimerTextView;
import com.meituan.epassport.base.widgets.dropdown.DropDownItem2;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.manage.ManageResources;
import com.meituan.epassport.manage.TipsDialog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 登录绑定手机号的fragment
 * 该界面是账号体系登陆成功后，引导用户进行绑定手机号的操作
 */
public class EPassportLoginBindPhoneFragment extends BaseFragment implements BindPhoneView {

    public static EPassportLoginBindPhoneFragment newInstance() {
        return new EPassportLoginBindPhoneFragment();
    }

    /**
     * Starts with a default callback rather than null; its return values decide whether the
     * fragment handles success and finish itself.
     */
    private BindPhoneCallback listener = new BindPhoneCallback();

    /**
     * Replaces the current listener, so it should be set before any bind or skip result arrives.
     */
    public void setListener(BindPhoneCallback listener) {
        this.listener = listener;
    }

    private TextView accountNameTips;
    private SimpleActionBar titleBar;
    private EditText phoneEdit;
    private TimerTextView smsCodeTimer;
    private EditText codeEdit;
    private Button bindButton;
    private TextView skipButton;
    private FrameLayout interCodeLayout;

    private EPassportDropDown interCodeDropDown;
    /**
     * Holds the code sent with both requests; it is set to the default when the drop-down is built
     * and changed by selection.
     */
    private int interCode;
    private BindPhonePresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, because bindViews calls bindEvents, which
        // adds subscriptions to the presenter.
        presenter = new BindPhonePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(ManageResources.layout.epassport_fragment_login_bind_phone, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after bindViews so that showAccountTips finds accountNameTips already bound.
        presenter.handleIntent(getHostActivity().getIntent());
    }

    @Override
    public void showAccountTips(AccountInfoNew accountInfo, String token) {
        // When the account is null the layout's own text stays; the token is not used here.
        if (accountNameTips != null && accountInfo != null) {
            accountNameTips.setText(String.format("您的账号 %s 未绑定手机号，存在风险，绑定后可使用手机号登录", accountInfo.getLogin()));
        }
    }

    private void bindViews(View view) {
        accountNameTips = (TextView) view.findViewById(ManageResources.id.account_name_tips);
        titleBar = (SimpleActionBar) view.findViewById(ManageResources.id.title_bar);
        phoneEdit = (EditText) view.findViewById(ManageResources.id.phoneEt);
        smsCodeTimer = (TimerTextView) view.findViewById(ManageResources.id.smsCodeTtv);
        codeEdit = (EditText) view.findViewById(ManageResources.id.codeEt);
        bindButton = (Button) view.findViewById(ManageResources.id.bindBut);
        skipButton = (TextView) view.findViewById(ManageResources.id.skipBtn);
        interCodeLayout = (FrameLayout) view.findViewById(ManageResources.id.inter_code_layout);

        // Events are bound only after every findViewById, so the streams below see non-null views.
        bindEvents();
        // 初始化国际化编码的下拉框
        initInterCodeDropDown();
    }

    private void bindEvents() {

        titleBar.showBackButton();
        titleBar.setBackClickListener(this::onBackClicked);

        // textChanges emits the current text at subscribe time, so the SMS timer starts disabled
        // for an empty field and then follows each edit.
        presenter.getSubscriptions().add(RxTextView.textChanges(phoneEdit)
                .subscribe(this::updateSmsButton));

        // throttleFirst keeps the first tap and drops the rest within one second, so taps at 0 ms
        // and 400 ms send one bind request.
        presenter.getSubscriptions().add(RxView.clicks(bindButton).throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBindClick));

        presenter.getSubscriptions().add(RxView.clicks(smsCodeTimer).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onSmsClick));

        // Both textChanges streams emit their initial text at once, so combineLatest sets the bind
        // button right away; two empty fields give false and a disabled button.
        presenter.getSubscriptions().add(Observable.combineLatest(RxTextView.textChanges(phoneEdit), RxTextView.textChanges(codeEdit), EPassportLoginBindPhoneFragment::isInputValid)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateBindButton));

        presenter.getSubscriptions().add(RxView.clicks(skipButton).throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSkipClick));
    }

    private void onBackClicked(View view) {
        // The title-bar back button is handled the same way as skip.
        if (presenter != null) {
            presenter.onSkip();
        }
    }

    private void updateSmsButton(CharSequence s) {
        // Validity is decided by PhoneValidator on the raw text alone, whatever international code
        // is selected.
        smsCodeTimer.setEnabled(PhoneValidator.isValidPhone(s.toString()));
    }

    private void onBindClick(Void ignored) {
        // The token is read from EPassport.getAccessToken at click time, not taken from the
        // intent.
        presenter.bindMobile(EPassport.getAccessToken(), getInterCode(), getPhone(), getCode());
    }

    private void onSmsClick(Void ignored) {
        presenter.sendSmsCode(getInterCode(), getPhone());
    }

    /**
     * Result drives updateBindButton: both fields need text other than spaces.
     */
    private static Boolean isInputValid(CharSequence phoneNum, CharSequence smsCode) {
        return !ResourceUtils.isInvalidInput(phoneNum) && !ResourceUtils.isInvalidInput(smsCode);
    }

    private void updateBindButton(Boolean valid) {
        bindButton.setEnabled(valid);
    }

    private void onSkipClick(Void ignored) {
        presenter.onSkip();
    }


    private void initInterCodeDropDown() {

        // Returning here leaves interCode at its field default of 0 and adds no drop-down.
        if (phoneEdit == null) {
            return;
        }
        interCode = PassportConstants.DEFAULT_INTER_CODE;

        final String defaultText = getString(ManageResources.string.epassport_phone_inter_code_default);
        // Selections from the drop-down are delivered to onInterCodeSelected.
        interCodeDropDown = DropDownFactory.createDropDown(getActivity(), PassportConstants.COUNTRY_CODE_ITEMS, defaultText, this::onInterCodeSelected);

        interCodeLayout.addView(interCodeDropDown);
    }


    private void onInterCodeSelected(Object item) {

        // Any item that is not a DropDownItem2 is ignored, so the previous code stays.
        if (!(item instanceof DropDownItem2)) {
            return;
        }

        DropDownItem2 dropDownItem = (DropDownItem2) item;
        interCodeDropDown.setText(dropDownItem.getText());
        // This value becomes the interCode in both the SMS and bind requests.
        interCode = dropDownItem.getValue();
    }

    private void finishHost() {
        getHostActivity().finish();
    }

    @Override
    public void onSmsSent() {
        ToastUtils.showToast(getHostActivity(), getString(ManageResources.string.epassport_phone_bind_send_sms_success));
        // The countdown starts only after the server confirms the send, so a failed send leaves
        // the timer as it was.
        smsCodeTimer.start();
    }

    @Override
    public void onSmsError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException ae = (ApiException) e;
            // ApiException code 1044 gets a dialog with fixed texts. Other ApiExceptions show the
            // server's message, and any other throwable shows a generic send-failure text.
            if (ae.code == 1044) {
                TipsDialog.create(getHostActivity())
                        .setTitleRes(ManageResources.string.epassport_phone_bind_fail)
                        .setTipsRes(ManageResources.string.epassport_phone_bind_fail_tips)
                        .setButtonRes(ManageResources.string.epassport_i_know, Dialog::dismiss)
                        .show();
            } else {
                ToastUtils.showToast(getHostActivity(), ae.message);
            }
        } else {
            ToastUtils.showToast(getHostActivity(), getString(ManageResources.string.epassport_phone_bind_send_sms_fail));
        }
    }

    @Override
    public void onBindSuccess(String interCode, String mobile) {
        // A true result means the listener handled success; false makes the fragment show its own
        // toast and finish the host. The interCode and mobile arguments are not used here.
        if (!listener.onBindSuccess()) {
            ToastUtils.showToast(getHostActivity(), getString(ManageResources.string.epassport_phone_bind_success));
            finishHost();
        }
    }

    @Override
    public void onBindError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException ae = (ApiException) e;
            // The screen stays open after an error, so the user can edit the fields and try again.
            ToastUtils.showToast(getHostActivity(), ae.message);
        } else {
            ToastUtils.showToast(getHostActivity(), getString(ManageResources.string.epassport_phone_bind_fail));
        }
    }

    @Override
    public void onBindFinish() {
        // As with success, only a false result from the listener makes the fragment finish the
        // host itself.
        if (!listener.onBindFinish()) {
            finishHost();
        }
    }

    @Override
    public FragmentActivity getHostActivity() {
        // getActivity returns null while the fragment is not attached to an activity.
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

    private String getPhone() {
        // Leading and trailing spaces are removed, so "  123 " is sent as "123".
        return phoneEdit.getText().toString().trim();
    }

    private int getInterCode() {
        return this.interCode;
    }

    private String getCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every subscription in the presenter, both network requests and the UI bindings
        // from bindEvents.
        presenter.hide();
    }

}
