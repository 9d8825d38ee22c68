/*
 * Collects a legal person's name, ID card number and phone number, checks them against the server,
 * then submits this step of the account flow. Once the view is built it asks the presenter for the
 * expected name and splits it into fixed leading and trailing characters around a narrow input.
 * Each time a field loses focus it sends the three cleaned values for verification. A successful
 * check stores the response code in the shared view model and sets legalInfoValid, which the next
 * button needs along with the agreement checkbox. Presenter results arrive on the main thread and
 * move the flow on through the host activity's listener.
 */
package com.meituan.epassport.manage.customer.operator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.theme.manager.ThemeManager;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.utils.DimenUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.customer.CustomerFlowListener;
import com.meituan.epassport.manage.customer.CustomerFlowType;
import com.meituan.epassport.manage.customer.model.LegalPersonInfo;
import com.meituan.epassport.manage.customer.model.LegalPersonResultInfo;
import com.meituan.epassport.manage.customer.view.CustomerFormEditText;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModelHelper;
import com.meituan.epassport.manage.R;

/**
 * 运营商认证
 */
public class OperatorAuthenticationFragment extends BaseFragment implements
        OperatorAuthenticationView {
    /**
     * Text of the agreement line; setupAgreement hard-codes character positions inside it, so
     * changing this text means moving the span bounds too.
     */
    private static final String AGREEMENT_TEXT = "我已阅读《帐号绑定手机号变更协议》并同意全部条款";
    /**
     * URI used as the data of the ACTION_VIEW intent for the agreement link; the page address
     * itself travels in the "url" extra.
     */
    private static final String KNB_SCHEME_URL = "yoda://www.company.example/knbview";
    private static final String AGREEMENT_URL =
            "https://page.company.example/html/1636512785696_d052f8/index.html";

    /**
     * Created in onCreate, before onViewCreated calls into it, and its requests are cleared in
     * onDestroy.
     */
    private OperatorAuthenticationPresenter operatorAuthenticationPresenter;

    private TextView preButton;
    private TextView nextButton;
    private TextView lastNameView;
    private TextView surnameView;
    private EditText nameEdit;
    private CustomerFormEditText idCardEdit;
    private CustomerFormEditText phoneEdit;
    private CheckBox privacyCheckBox;
    private TextView privacyTextView;

    /**
     * Last values read from the form when a field lost focus, with spaces removed;
     * verifyLegalPerson sends these, not the live field text.
     */
    private String fullName;
    private String idCard;
    private String phone;

    /**
     * Set by a successful verification; submitInfo reads the code back from
     * CustomerViewModelHelper rather than from this field.
     */
    private String responseCode;
    /**
     * True only after the latest verification succeeded; a failed one resets it, and submitInfo
     * will not continue while it is false.
     */
    private boolean legalInfoValid = false;

    /**
     * The host activity, set in onAttach; it is null until then, which is why every caller checks
     * it first.
     */
    private CustomerFlowListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter has to exist before onViewCreated, because setupAgreement starts the name
        // request through it.
        operatorAuthenticationPresenter = new OperatorAuthenticationPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customer_operator_authentication_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("运营商认证");
        // Views must be bound before setupAgreement and setupListeners, which both use the fields
        // filled in here.
        bindViews(view);

        setupAgreement();
        setupListeners();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity has to implement CustomerFlowListener; any other host makes this cast
        // throw ClassCastException.
        listener = (CustomerFlowListener) context;
    }

    private void bindViews(View view) {
        preButton = (TextView) view.findViewById(R.id.pre_btn);
        nextButton = (TextView) view.findViewById(R.id.next_btn);

        preButton.setTextColor(ThemeManager.getThemeColor());
        // Tints the next button's background drawable with the theme color; SRC_IN keeps the
        // drawable's shape and replaces only its color.
        nextButton.getBackground().setColorFilter(ThemeManager.getThemeColor(), PorterDuff.Mode.SRC_IN);

        surnameView = (TextView) view.findViewById(R.id.person_surname_tv);
        lastNameView = (TextView) view.findViewById(R.id.person_last_name_tv);
        nameEdit = (EditText) view.findViewById(R.id.person_name_et);
        idCardEdit = (CustomerFormEditText) view.findViewById(R.id.person_id_card_edit);
        phoneEdit = (CustomerFormEditText) view.findViewById(R.id.person_phone_edit);

        privacyCheckBox = (CheckBox) view.findViewById(R.id.cb_privacy_check);
        privacyTextView = (TextView) view.findViewById(R.id.tv_privacy_check_text);
    }

    private void setupAgreement() {
        // 设置协议文案
        SpannableStringBuilder builder = new SpannableStringBuilder(AGREEMENT_TEXT);
        // Tapping the agreement name opens the page inside this app through an ACTION_VIEW intent.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(KNB_SCHEME_URL);
                intent.setData(uri);
                intent.putExtra("url", AGREEMENT_URL);
                // Limiting the intent to this app's own package stops it from resolving to an
                // activity in another app.
                intent.setPackage(getActivity().getPackageName());
                getActivity().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overridden without calling super, so the span applies only this fixed blue and
                // does not switch on the default link underline.
                ds.setColor(Color.parseColor("#148AFF"));
            }
        };
        // 只有《》内的协议名称可点击
        builder.setSpan(clickableSpan, 4, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span set just above covers indices 4 to 16, which are 《 through 》 in AGREEMENT_TEXT,
        // because the end index 17 is exclusive; LinkMovementMethod is what passes taps on this
        // TextView to the span.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTextView.setText(builder);

        // Loads the expected legal person name; the answer arrives in onGetLegalPersonInfoSuccess
        // or onGetLegalPersonInfoFailed.
        operatorAuthenticationPresenter.getLegalPersonInfo(
                CustomerViewModelHelper.getRequestCode(getFragmentActivity()));
    }

    private void setupListeners() {
        // When the field loses focus, rebuilds the full name from the fixed first character, the
        // trimmed typed part and the fixed last character. For example "A" + " B " + "C" gives
        // "ABC". It then stores all three values and verifies them once every field is filled.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    return;
                }
                String fullName = surnameView.getText() + nameEdit.getText().toString().trim()
                        + lastNameView.getText();
                // Every space is removed from both numbers, so a formatted "123 4567" is stored as
                // "1234567".
                String id = idCardEdit.getText().replaceAll(" ", "");
                String phone = phoneEdit.getText().replace(" ", "");

                OperatorAuthenticationFragment.this.fullName = fullName;
                OperatorAuthenticationFragment.this.idCard = id;
                OperatorAuthenticationFragment.this.phone = phone;

                // Checks the typed part alone, so an empty input is caught even though the fixed
                // characters make fullName non-empty.
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim()) ||
                        TextUtils.isEmpty(OperatorAuthenticationFragment.this.phone) ||
                        TextUtils.isEmpty(id)) {
                    ToastUtils.showToast(getContext(), "请完善法人信息");
                    return;
                }
                verifyLegalPerson();
            }
        });

        // Same steps as the name field's handler, run when the ID card field loses focus.
        idCardEdit.setOnEditTextFocusChangeListener(hasFocus -> {
            if (hasFocus) {
                return;
            }
            String fullName = surnameView.getText() + nameEdit.getText().toString().trim()
                    + lastNameView.getText();
            String id = idCardEdit.getText().replaceAll(" ", "");
            String phone = phoneEdit.getText().replace(" ", "");

            OperatorAuthenticationFragment.this.fullName = fullName;
            OperatorAuthenticationFragment.this.idCard = id;
            OperatorAuthenticationFragment.this.phone = phone;

            if (TextUtils.isEmpty(nameEdit.getText().toString().trim()) ||
                    TextUtils.isEmpty(OperatorAuthenticationFragment.this.phone) ||
                    TextUtils.isEmpty(id)) {
                ToastUtils.showToast(getContext(), "请完善法人信息");
                return;
            }
            verifyLegalPerson();
        });

        // Same steps again for the phone field, so leaving any of the three fields starts a fresh
        // verification.
        phoneEdit.setOnEditTextFocusChangeListener(hasFocus -> {
            if (hasFocus) {
                return;
            }
            String fullName = surnameView.getText() + nameEdit.getText().toString().trim()
                    + lastNameView.getText();
            String id = idCardEdit.getText().replaceAll(" ", "");
            String phone = phoneEdit.getText().replace(" ", "");

            OperatorAuthenticationFragment.this.fullName = fullName;
            OperatorAuthenticationFragment.this.idCard = id;
            OperatorAuthenticationFragment.this.phone = phone;

            if (TextUtils.isEmpty(nameEdit.getText().toString().trim()) ||
                    TextUtils.isEmpty(OperatorAuthenticationFragment.this.phone) ||
                    TextUtils.isEmpty(id)) {
                ToastUtils.showToast(getContext(), "请完善法人信息");
                return;
            }
            verifyLegalPerson();
        });

        preButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.goBack();
            }
        });

        nextButton.setOnClickListener(view -> {
            submitInfo();
        });
    }

    private void verifyLegalPerson() {
        operatorAuthenticationPresenter.verifyLegalPersonInfo(
                CustomerViewModelHelper.getRequestCode(getFragmentActivity()),
                fullName,
                idCard,
                phone);
    }

    private void submitInfo() {
        // The agreement check runs first, so when both checks fail the user sees the agreement
        // message.
        if (!privacyCheckBox.isChecked()) {
            ToastUtils.showToast(getContext(), "请阅读《账号绑定手机号变更协议》");
            return;
        }

        if (!legalInfoValid) {
            ToastUtils.showToast(getContext(), "法人信息有误");
            return;
        }

        // Every request value comes from the activity's shared view model; responseCode here is
        // the one stored by onVerifyLegalPersonSuccess.
        String accountId = CustomerViewModelHelper.getAccountId(getActivity());
        String requestCode = CustomerViewModelHelper.getRequestCode(getActivity());
        String responseCode = CustomerViewModelHelper.getResponseCode(getActivity());
        int customerType = CustomerViewModelHelper.getCheckType(getActivity());

        // resetPassword is true only when the flow type is FORGET_PASSWORD.
        boolean resetPassword = CustomerViewModelHelper.getWorkType(getActivity())
                == CustomerFlowType.FORGET_PASSWORD;

        operatorAuthenticationPresenter.infoSubmit(accountId, requestCode, responseCode, customerType, resetPassword);
    }

    @Override
    public void onGetLegalPersonInfoSuccess(LegalPersonInfo legalPersonInfo) {
        // The first character is shown as fixed text, except for a one-character name, which is
        // typed whole. Only the middle characters are typed by the user.
        String name = legalPersonInfo.getName();
        // A null or empty name leaves the name row as the layout defines it.
        if (!TextUtils.isEmpty(name)) {
            if (name.length() < 2) {
                ToastUtils.showToast(getContext(), name.length() + "");
            }

            // Overwritten with an empty string below when the name has a single character.
            surnameView.setText(String.valueOf(name.charAt(0)));

            // nameLength ends up as the number of characters the user types. A 1-character name
            // leaves the surname blank and the user types 1. A 2-character name fixes the first
            // character and the user types 1. A 5-character name fixes the first and last and the
            // user types 3. A 7-character name leaves 5 to type.
            int nameLength = name.length();
            if (nameLength == 1) {
                surnameView.setText("");
                lastNameView.setVisibility(View.GONE);
            } else if (nameLength == 2) {
                nameLength = 1;
                lastNameView.setVisibility(View.GONE);
            } else {
                String lastNameChar = String.valueOf(name.charAt(name.length() - 1));
                lastNameView.setText(lastNameChar);
                nameLength = name.length() - 2;
                lastNameView.setVisibility(View.VISIBLE);
            }

            // Each typed character gets 30dp and the filter caps input at that count, so 3
            // characters give 90dp. At five or more the width stays at 150dp and no length filter
            // is set in this branch.
            if (nameLength < 5) {
                nameEdit.setWidth(DimenUtils.dp2px(getContext(), 30 * nameLength));
                nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(nameLength)});
            } else {
                nameEdit.setWidth(DimenUtils.dp2px(getContext(), 150.0F));
            }

            surnameView.setVisibility(View.VISIBLE);
            nameEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetLegalPersonInfoFailed(Throwable throwable) {
        // Hides the whole name row, shows the server message only for API errors, and leaves this
        // step through goBack.
        surnameView.setVisibility(View.GONE);
        nameEdit.setVisibility(View.GONE);
        lastNameView.setVisibility(View.GONE);
        if (throwable instanceof ApiException) {
            ToastUtils.showToast(getContext(), ((ApiException) throwable).getErrorMsg());
        }
        if (listener != null) {
            listener.goBack();
        }
    }

    @Override
    public void onVerifyLegalPersonSuccess(LegalPersonResultInfo legalPersonResultInfo) {
        // Stored in the view model so submitInfo can read it there; this is the only place in the
        // fragment that marks the info valid.
        responseCode = legalPersonResultInfo.getResponseCode();
        CustomerViewModelHelper.setResponseCode(getActivity(), responseCode);

        legalInfoValid = true;
    }

    @Override
    public void onVerifyLegalPersonFailed(Throwable throwable) {
        // Clearing the flag makes submitInfo refuse until a later verification succeeds.
        legalInfoValid = false;
        if (throwable instanceof ApiException) {
            ToastUtils.showToast(getContext(), ((ApiException) throwable).getErrorMsg());
        }
    }

    @Override
    public void onInfoSubmitSuccess() {
        if (listener != null) {
            // Moves the flow on by fragment name.
            listener.showFragment("CheckingFragment");
        }
    }

    @Override
    public void onInfoSubmitFailed(Throwable throwable) {
        // Only API errors reach the host's handler; any other error ends here without a message.
        if (!(throwable instanceof ApiException)) {
            return;
        }
        if (listener != null) {
            listener.handleError(throwable);
        }
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        // Gives the presenter the activity it uses for its toasts.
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Resets the activity title every time the fragment becomes visible again, not only in
        // onViewCreated.
        if (!hidden) {
            getActivity().setTitle("运营商认证");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the presenter's pending requests so that no callback reaches this fragment after
        // it is destroyed.
        operatorAuthenticationPresenter.hide();
    }
}
