/*
 * A two-step screen for changing the bound phone. At step 0 the user enters the SMS code sent to
 * the old phone, which comes from the host activity's intent. At step 1 the user picks a country
 * code and enters a new phone and its SMS code. stepPosition decides which presenter call the
 * single bind button makes and which two inputs enable it, and advanceStep moves from 0 to 1 after
 * the old phone is verified. The fragment is the presenter's view. Most error callbacks first
 * offer the error to the plugin and show a toast only when the plugin returns false. Account-find
 * callbacks are forwarded to an AccountFindViewImpl.
 */
package com.meituan.epassport.manage.bindphone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.theme.core.ThemeManager;
import com.meituan.epassport.base.constants.PassportConstants;
import com.meituan.epassport.base.constants.PhoneCountryCodes;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.DropDownFactory;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.PhoneValidator;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.widgets.dropdown.DropDownItem2;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.manage.ManageResources;
import com.meituan.epassport.manage.StepView;
import com.meituan.epassport.manage.TipsDialog;
import com.meituan.epassport.manage.customer.CustomerFlowType;
import com.meituan.epassport.manage.customer.find.byaccount.AccountFindView;
import com.meituan.epassport.manage.customer.find.byaccount.AccountFindViewImpl;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.forgot.model.BizInfoResult;
import com.meituan.epassport.manage.plugins.PluginHolder;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 换绑手机
 */
public class EPassportReBindPhoneFragment extends BaseFragment implements BindPhoneView {
    private SimpleActionBar actionBar;

    /**
     * Created in onCreate, before onCreateView, because bindViews adds listeners to this
     * presenter's subscriptions.
     */
    private BindPhonePresenter bindPhonePresenter;
    private StepView stepView;
    /**
     * Is 0 for verifying the old phone and 1 for binding the new one; only advanceStep changes it.
     */
    private int stepPosition = 0;
    private ViewFlipper viewFlipper;
    private EPassportFormEditText oldPhoneInput;
    private EPassportFormEditText oldSmsCodeInput;
    private EPassportFormEditText newPhoneInput;
    private EPassportFormEditText newSmsCodeInput;
    private Button bindButton;
    private EPassportDropDown interCodeDropDown;
    private CountdownButton oldCountdownButton;
    private CountdownButton newCountdownButton;
    /**
     * Country code chosen for the new phone in the dropdown. The old phone's code is read
     * separately from the intent by getInterCode().
     */
    private int interCode;
    /**
     * Receives the account-find view callbacks that the presenter sends to this fragment, because
     * the fragment forwards them all.
     */
    private AccountFindView findByAccountPresenter;

    public static EPassportReBindPhoneFragment newInstance() {
        EPassportReBindPhoneFragment fragment = new EPassportReBindPhoneFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter keeps this fragment as its view, so each callback arrives here on the main
        // thread.
        bindPhonePresenter = new BindPhonePresenter(this);
        // Shares bindPhonePresenter as its presenter and uses the child fragment manager, so any
        // dialogs it opens are owned by this fragment.
        findByAccountPresenter = new AccountFindViewImpl(this, bindPhonePresenter, CustomerFlowType.REBIND, getChildFragmentManager());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ManageResources.layout.epassport_fragment_rebind_phone, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        oldPhoneInput = (EPassportFormEditText) rootView.findViewById(ManageResources.id.oldPhoneEt);
        // The old phone is only displayed; the field cannot take focus, so the user cannot edit
        // it.
        oldPhoneInput.getEditText().setFocusable(false);
        oldSmsCodeInput = (EPassportFormEditText) rootView.findViewById(ManageResources.id.oldSmsCodeEt);
        actionBar = (SimpleActionBar) rootView.findViewById(ManageResources.id.action_bar);
        newPhoneInput = (EPassportFormEditText) rootView.findViewById(ManageResources.id.phoneEt);
        newSmsCodeInput = (EPassportFormEditText) rootView.findViewById(ManageResources.id.smsCodeEt);
        bindButton = (Button) rootView.findViewById(ManageResources.id.bindBut);
        bindButton.setBackgroundResource(ThemeManager.getButtonBackgroundRes());

        stepView = (StepView) rootView.findViewById(ManageResources.id.step_header);
        // Two fixed steps; getTitle returns null for any index beyond the two titles.
        stepView.setAdapter(new StepView.StepAdapter() {
            int[] titleRes = {ManageResources.string.epassport_check_previous_phone, ManageResources.string.epassport_bind_new_phone};

            @Override
            public String getTitle(int index) {
                if (index < titleRes.length)
                    return getString(titleRes[index]);
                return null;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        stepView.setStepPosition(stepPosition);
        viewFlipper = (ViewFlipper) rootView.findViewById(ManageResources.id.mFlipper);

        // This local shadows the interCode field and holds the old phone's code from the intent.
        // For example, inter_code 86 and phone_num "12345678" display as "+86 12345678".
        int interCode = getInterCode();
        String phoneNum = getPhoneNum();
        String showPhone = "+" + interCode + " " + phoneNum;
        oldPhoneInput.setText(showPhone);
        // The countdown buttons must exist before bindInputListeners, because textChanges emits
        // the current text when subscribed and onNewPhoneChanged then uses newCountdownButton at
        // once.
        initOldCountdown();

        initNewCountdown();
        initInterCodeDropDown();
        bindInputListeners();

        TextView phoneInactiveBtn = (TextView) rootView.findViewById(ManageResources.id.btn_phone_inactive);
        // Whether the "phone inactive" entry appears is decided by the theme.
        phoneInactiveBtn.setVisibility(ThemeManager.isPhoneInactiveVisible() ? View.VISIBLE : View.GONE);
        // The "phone inactive" entry calls the presenter's searchByAccount with null; its results come
        // back through the account-find callbacks at the end of this class.
        phoneInactiveBtn.setOnClickListener(view -> {
            onPhoneInactiveClick(view);
        });
    }
    private void onPhoneInactiveClick(View view) {
        bindPhonePresenter.searchByAccount(null);
    }
    /**
     * With no old SMS input, oldCountdownButton stays null; startOldCountdown checks for that.
     */
    private void initOldCountdown() {
        if (oldSmsCodeInput == null)
            return;
        oldCountdownButton = new CountdownButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        oldCountdownButton.setLayoutParams(layoutParams);
        oldCountdownButton.setTextColor(ContextCompat.getColorStateList(getContext(), ManageResources.color.epassport_sign_up_color_get_captcha));
        oldCountdownButton.setTextSize(14);
        oldCountdownButton.setBackgroundColor(ContextCompat.getColor(getContext(), ManageResources.color.epassport_color_transparent));
        oldCountdownButton.setText(getString(ManageResources.string.epassport_retrieve_code));
        oldCountdownButton.setNeedThemeColor(true);

        // The click subscription goes into the presenter's composite so onDestroy releases it.
        // throttleFirst with 1 second drops any taps within a second of an accepted one.
        bindPhonePresenter.getSubscriptions().add(
                RxView.clicks(oldCountdownButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(aVoid -> onOldCountdownClick(aVoid)));
        // When the countdown finishes, the button is enabled again for a resend.
        oldCountdownButton.setCompletionListener(() -> resetOldCountdown());
        oldSmsCodeInput.addRightView(oldCountdownButton);
    }

    private void onOldCountdownClick(Void aVoid) {
        // The presenter ignores both arguments and sends the old-phone request with no parameters.
        bindPhonePresenter.resendOldSmsCode(getInterCode(), getPhoneNum());
    }

    private void resetOldCountdown() {
        oldCountdownButton.setButtonEnabled();
    }

    private void initNewCountdown() {
        if (newSmsCodeInput == null)
            return;
        newCountdownButton = new CountdownButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        newCountdownButton.setLayoutParams(layoutParams);
        newCountdownButton.setTextColor(ContextCompat.getColorStateList(getContext(), ManageResources.color.epassport_sign_up_color_get_captcha));
        newCountdownButton.setTextSize(14);
        newCountdownButton.setBackgroundColor(ContextCompat.getColor(getContext(), ManageResources.color.epassport_color_transparent));
        newCountdownButton.setText(getString(ManageResources.string.epassport_retrieve_code));
        newCountdownButton.setNeedThemeColor(true);

        // Same setup as the old-phone button. The new button's enabled state is also driven by
        // onNewPhoneChanged while its countdown is not running.
        bindPhonePresenter.getSubscriptions().add(
                RxView.clicks(newCountdownButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(aVoid -> onNewCountdownClick(aVoid)));
        newCountdownButton.setCompletionListener(() -> resetNewCountdown());
        newSmsCodeInput.addRightView(newCountdownButton);
    }

    private void onNewCountdownClick(Void aVoid) {
        // Uses the dropdown's interCode field, not the intent's code, together with the trimmed
        // new phone.
        bindPhonePresenter.sendNewSmsCode(interCode, getNewPhone());
    }

    private void resetNewCountdown() {
        newCountdownButton.setButtonEnabled();
    }

    private void initInterCodeDropDown() {
        if (newPhoneInput == null)
            return;
        // The field is set to the default before the dropdown is built. If DropDownFactory returns
        // null, no dropdown is added and the default stays in use.
        interCode = PassportConstants.DEFAULT_INTER_CODE;
        interCodeDropDown = DropDownFactory.create(getActivity(), PassportConstants.COUNTRY_CODE_ITEMS,
                getString(ManageResources.string.epassport_phone_inter_code_default), this::onInterCodeSelected);
        if (interCodeDropDown != null) {
            newPhoneInput.addLeftView(interCodeDropDown);
        }
    }

    private void onInterCodeSelected(Object o) {
        // Only DropDownItem2 selections change the label and the code; any other object is
        // ignored.
        if (o instanceof DropDownItem2) {
            DropDownItem2 item = (DropDownItem2) o;
            interCodeDropDown.setText(item.getLabel());
            this.interCode = item.getCode();
        }
    }

    private void bindInputListeners() {
        actionBar.applyDefaultStyle();

        // The new-phone send button is enabled only while PhoneValidator accepts the current text,
        // and it is re-checked on every keystroke.
        bindPhonePresenter.getSubscriptions().add(RxTextView.textChanges(newPhoneInput.getEditText()).subscribe(this::onNewPhoneChanged));
        bindPhonePresenter.getSubscriptions().add(
                RxView.clicks(bindButton).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onBindClick));
        // combineLatest emits once all four fields have emitted, which happens immediately because
        // textChanges emits the current text first. It then re-runs validateInputs on every change
        // in any field.
        bindPhonePresenter.getSubscriptions().add(Observable.combineLatest(
                RxTextView.textChanges(oldPhoneInput.getEditText()),
                RxTextView.textChanges(oldSmsCodeInput.getEditText()),
                RxTextView.textChanges(newPhoneInput.getEditText()),
                RxTextView.textChanges(newSmsCodeInput.getEditText()),
                this::validateInputs
        ).subscribeOn(AndroidSchedulers.mainThread()).subscribe(this::setBindButtonEnabled));
    }

    private void onNewPhoneChanged(CharSequence text) {
        newCountdownButton.setEnabled(PhoneValidator.isValid(text.toString()));
    }

    private void onBindClick(Void aVoid) {
        // At step 0 only the old code really reaches the server, because the legacy method drops
        // interCode and phone. At step 1 a normal bind is made with the dropdown code. Any other
        // position does nothing.
        if (stepPosition == 0)
            bindPhonePresenter.verifyOldSmsCodeLegacy(getInterCode(), getPhoneNum(), getOldSmsCode());
        else if (stepPosition == 1)
            bindPhonePresenter.bindNewPhone(interCode, getNewPhone(), getNewSmsCode(), BindPhonePresenter.ForceBindFlags.NORMAL);
    }

    /**
     * stepPosition is read when a field changes, not when the step changes, so after advanceStep
     * the result is not re-evaluated until the user types.
     */
    private Boolean validateInputs(CharSequence oldPhone, CharSequence oldSmsCode, CharSequence newPhone, CharSequence newSmsCode) {
        if (stepPosition == 0)
            return ResourceUtils.areNotEmpty(oldPhone, oldSmsCode);
        else
            return ResourceUtils.areNotEmpty(newPhone, newSmsCode);
    }

    private void setBindButtonEnabled(Boolean valid) {
        bindButton.setEnabled(valid);
    }

    /**
     * Called after the old code was sent; it starts the resend countdown.
     */
    @Override
    public void startOldCountdown() {
        if (oldCountdownButton != null) oldCountdownButton.startCountdown();
    }

    @Override
    public void onOldSmsError(Throwable throwable) {
        // Returns early when the activity is finishing, and stops if the plugin reports that it
        // handled the failure.
        if (ActivityUtils.isActivityFinishing(getActivity()))
            return;
        if (PluginHolder.getPlugin().onSendOldSmsCodeFailure(getHostActivity(), throwable))
            return;
        // Unlike the other error callbacks, this one also shows getMessage() for any throwable
        // that has one, not only for ApiException.
        if (throwable.getMessage() != null) {
            showToastMessage(throwable.getMessage());
        }
        if (throwable instanceof ApiException) {
            showToastMessage(((ApiException) throwable).getErrorMessage());
        }
    }

    @Override
    public void startNewCountdown() {
        if (newCountdownButton != null) newCountdownButton.startCountdown();
    }

    @Override
    public void onNewSmsError(Throwable throwable) {
        if (ActivityUtils.isActivityFinishing(getActivity()))
            return;
        if (PluginHolder.getPlugin().onSendNewSmsCodeFailure(getHostActivity(), throwable))
            return;
        // Errors that are not ApiException show nothing here.
        if (throwable instanceof ApiException) {
            showToastMessage(((ApiException)throwable).getErrorMessage());
        }
    }

    /**
     * Moves from step 0 to 1. The flipper shows the new-phone page and the button text changes to
     * "complete". The button is disabled explicitly because validation only runs again on the next
     * text change.
     */
    private void advanceStep() {
        stepPosition += 1;
        stepView.setStepPosition(stepPosition);
        viewFlipper.showNext();
        bindButton.setText(getString(ManageResources.string.epassport_complete));
        bindButton.setEnabled(false);
    }

    @Override
    public void onMobileVerifySuccess() {
        ToastUtils.show(getHostActivity(), getString(ManageResources.string.epassport_mobile_verify_success));
        // Shows the success toast before moving to the new-phone step.
        advanceStep();
    }

    @Override
    public void onOldVerifyError(Throwable throwable) {
        if (ActivityUtils.isActivityFinishing(getActivity()))
        {
            return;
        }
        if (PluginHolder.getPlugin().onVerifyOldPhoneFailure(getHostActivity(), throwable))
            return;
        // Plugin first; otherwise only an ApiException gives a toast.
        if (throwable instanceof ApiException) {
            showToastMessage(((ApiException)throwable).getErrorMessage());
        }
    }

    @Override
    public void showAlreadyBoundDialog(final Map<String, String> params, String message) {
        EPassportAlreadyBindPhoneDialog dialog = new EPassportAlreadyBindPhoneDialog();
        Bundle args = new Bundle();
        args.putString("content", message);
        dialog.setArguments(args);
        dialog.setListener(new EPassportAlreadyBindPhoneDialog.ActionListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onBind() {
                // Writes "1", the FORCE value, into the same map, which still holds phone,
                // smsCode, interCode and partType, then submits it again. Cancel leaves the screen
                // at step 1.
                params.put("forcebind", String.valueOf(1));
                bindPhonePresenter.submitBindRequest(params);
            }
        });
        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onBindSuccess(String interCode, String phone) {
        if (ActivityUtils.isActivityFinishing(getActivity()))
            return;
        // A plugin that returns true takes over completion; otherwise a toast is shown and the
        // host activity is finished.
        if (PluginHolder.getPlugin().onRebindPhoneSuccess(getHostActivity(), interCode, phone)) {
            return;
        }
        ToastUtils.show(getHostActivity(), getString(ManageResources.string.epassport_bind_success));
        getHostActivity().finish();
    }

    @Override
    public void onBindError(Throwable throwable) {
        if (ActivityUtils.isActivityFinishing(getActivity()))
            return;
        if (PluginHolder.getPlugin().onRebindPhoneFailure(getHostActivity(), throwable))
            return;
        if (throwable instanceof ApiException)
            showToastMessage(((ApiException) throwable).getErrorMessage());
    }

    @Override
    public void showBindPendingDialog(Throwable throwable) {
        // Shown for server code 1056, with a fixed tip text. Confirming the dialog closes it and
        // finishes the activity, so the flow ends without a success callback.
        TipsDialog.create(getHostActivity()).setTitleRes(ManageResources.string.epassport_phone_bind_fail)
                .setTips("您的变更申请已提交，我们已将相关信息发送至商家法人/签约人预留手机进行认证，待其完成确认后即可完成变更流程，请耐心等候！")
                .setButtonRes(ManageResources.string.epassport_i_know, dialog -> onDialogConfirmed(dialog))
                .show();
    }

    /**
     * Results of loadCurrentAccount are ignored by this screen; both business-info callbacks are
     * empty.
     */
    @Override
    public void onBizInfoLoaded(BizInfoResult bizAccount) {

    }

    @Override
    public void onBizInfoError(Throwable throwable) {

    }

    /**
     * Dismisses the dialog before finishing the activity that hosts this fragment.
     */
    private void onDialogConfirmed(TipsDialog dialog) {
        dialog.dismiss();
        getActivity().finish();
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * Shows progress; the presenter calls it when a request starts.
     */
    @Override
    public void showRequestProgress() {
        // showProgress comes from BaseFragment; the presenter calls this hook at the start of each
        // request and the hide hook on each outcome.
        showProgress(true);
    }

    @Override
    public void hideRequestProgress() {
        showProgress(false);
    }

    private int getInterCode() {
        // Reads the old phone's country code from the "inter_code" extra. When the extra is absent
        // it falls back to PhoneCountryCodes.getCurrentInterCode().
        return getHostActivity().getIntent().getIntExtra("inter_code", PhoneCountryCodes.getCurrentInterCode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // hide() clears the presenter's composite, which cancels requests in flight and every
        // click and text listener this fragment registered.
        bindPhonePresenter.hide();
    }

    private String getPhoneNum() {
        // The old phone number from the "phone_num" extra; it is shown in the old-phone field and
        // passed to the presenter.
        return getHostActivity().getIntent().getStringExtra("phone_num");
    }

    private String getNewPhone() {
        // Leading and trailing spaces are trimmed before the number is sent.
        return newPhoneInput.getText().trim();
    }

    private String getOldSmsCode() {
        return oldSmsCodeInput.getText().trim();
    }

    private String getNewSmsCode() {
        return newSmsCodeInput.getText().trim();
    }

    @Override
    public void showAccountList(CustomerAccountInfo customerAccountInfo) {
        // Each account-find callback from here down is handed unchanged to the
        // AccountFindViewImpl.
        findByAccountPresenter.showAccountList(customerAccountInfo);
    }

    @Override
    public void showAccountError(Throwable e) {
        findByAccountPresenter.showAccountError(e);
    }

    @Override
    public void showRequestCode(String token) {
        findByAccountPresenter.showRequestCode(token);
    }

    @Override
    public void showRequestError(Throwable e) {
        findByAccountPresenter.showRequestError(e);
    }

    @Override
    public void showYodaToken(String token) {
        findByAccountPresenter.showYodaToken(token);
    }

    @Override
    public void showYodaError() {
        findByAccountPresenter.showYodaError();
    }

    @Override
    public void showPhone(String phone) {
        findByAccountPresenter.showPhone(phone);
    }

    @Override
    public void showCheckPhoneError(Throwable e) {
        findByAccountPresenter.showCheckPhoneError(e);
    }
}
