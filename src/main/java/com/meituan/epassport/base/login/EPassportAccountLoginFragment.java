/*
 * Builds the account-and-password login form. onCreate reads two flags from the fragment
 * arguments, and initViews then wires the inputs, a password-visibility toggle, an account-history
 * drop-down, and the optional country-code drop-down and remember-password row. Login taps are
 * throttled, checked for an empty account or password, and handed to the OnLoginClickListener set
 * by the host, together with the remember flag and the chosen country code. setLoginListener must
 * be called before the first login tap, because doLogin calls the listener without a null check.
 */
package com.meituan.epassport.base.login;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.R;
import com.meituan.epassport.base.constants.PassportConstants;
import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.datastore.HistoryAccountInfo;
import com.meituan.epassport.base.plugins.PluginManager;
import com.meituan.epassport.base.staterx.RxStateBinder;
import com.meituan.epassport.base.theme.core.ThemeManager;
import com.meituan.epassport.base.ui.DropDownFactory;
import com.meituan.epassport.base.utils.DimenUtils;
import com.meituan.epassport.base.widgets.BottomDialog;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.widgets.dropdown.DropDownItem2;
import com.meituan.epassport.base.widgets.dropdown.DropDownItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class EPassportAccountLoginFragment extends BaseFragment {
    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String REMEMBER_PASSWORD_KEY = "remember_pw";
    private static final String SHOW_INTERCODE_KEY = "show_intercode";

    private EPassportFormEditText accountInput;
    private EPassportFormEditText passwordInput;
    private Button loginButton;
    private CheckBox rememberCheckBox;
    private TextView forgetText;
    private LinearLayout rememberLayout;
    private EPassportDropDown interCodeDropDown;

    private OnLoginClickListener loginListener;
    private boolean showInterCode;
    private boolean rememberPassword;
    /**
     * Stays 0, the Java default, unless setupInterCodeDropDown runs. In that case it starts at
     * PassportConstants.DEFAULT_INTER_CODE and follows each drop-down pick. doLogin passes it to
     * the listener either way.
     */
    private int interCodeValue;


    public void setLoginListener(OnLoginClickListener listener) {
        this.loginListener = listener;
    }

    /**
     * Stores both flags as fragment arguments rather than fields, so they are restored with the
     * fragment when it is recreated and onCreate can read them again.
     */
    public static EPassportAccountLoginFragment newInstance(
            boolean showInterCode, boolean rememberPassword) {
        final EPassportAccountLoginFragment fragment = new EPassportAccountLoginFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean(REMEMBER_PASSWORD_KEY, rememberPassword);
        bundle.putBoolean(SHOW_INTERCODE_KEY, showInterCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // With no arguments, both flags keep their false default, so initViews hides the remember
        // row and adds no country-code drop-down.
        if (args == null) {
            return;
        }
        rememberPassword = args.getBoolean(REMEMBER_PASSWORD_KEY);
        showInterCode = args.getBoolean(SHOW_INTERCODE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epassport_fragment_account_login, parent, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Must run after the layout is inflated. Every view field is assigned here, and the later
     * handlers use these fields without null checks.
     */
    protected void initViews(View root) {
        accountInput = (EPassportFormEditText) root.findViewById(R.id.pfet_input_account);
        passwordInput = (EPassportFormEditText) root.findViewById(R.id.pfet_input_password);
        rememberCheckBox = (CheckBox) root.findViewById(R.id.remember_pw);
        rememberLayout = (LinearLayout) root.findViewById(R.id.remember_pw_layout);
        loginButton = (Button) root.findViewById(R.id.account_login_btn);
        forgetText = (TextView) root.findViewById(R.id.forget_act_and_pwd);

        loginButton.setBackgroundResource(ThemeManager.getButtonBackground());

        // The toggle starts unchecked and the field is masked right away, so the icon state and
        // the text state agree before any tap.
        passwordInput.setRightView(createPasswordToggle());
        passwordInput.getEditText()
                .setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Attaches a history drop-down only when stored accounts exist.
        showAccountHistory();
        // throttleFirst keeps only the first tap in each one-second window, so a double tap sends
        // one login request, not two.
        com.jakewharton.rxbinding.view.RxView.clicks(loginButton)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(v -> onLoginClicked(v));

        com.jakewharton.rxbinding.view.RxView.clicks(forgetText)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(v -> onOtherLoginClicked(v));
        // This runs after accountInput has been assigned, which setupInterCodeDropDown relies on
        // when it checks for null.
        if (showInterCode) {
            setupInterCodeDropDown();
        }
        if (rememberPassword) {
            rememberLayout.setVisibility(View.VISIBLE);
            rememberCheckBox.setBackgroundResource(ThemeManager.getCheckBoxBackground());
            // The whole row forwards its clicks to the checkbox, so tapping the label toggles
            // "remember" as well.
            rememberLayout.setOnClickListener(v -> onRememberLayoutClicked(v));
            ((TextView) root.findViewById(R.id.keep_password_tv))
                    .setTextColor(ThemeManager.getTextColor());
        } else {
            rememberLayout.setVisibility(View.GONE);
        }

        RxStateBinder.getInstance()
                .bind(accountInput.getEditText())
                .bind(passwordInput.getEditText())
                .bindTarget(loginButton);
    }

    private void onLoginClicked(Void v) {
        doLogin();
    }

    private void onOtherLoginClicked(Void v) {
        showOtherLoginDialog();
    }

    private void onRememberLayoutClicked(View v) {
        rememberCheckBox.performClick();
    }

    /**
     * A null or empty history returns early and leaves the account field with no right-side view.
     * For example, with two saved accounts, two drop-down items are built, and choosing one goes
     * through onAccountSelected.
     */
    private void showAccountHistory() {
        final List<String> history = AccountStoreFacade.getLoginHistory();
        if (history == null || history.size() == 0) {
            return;
        }
        final List<DropDownItem> dropDownItems = DropDownFactory.toDropDownItems(
                history);
        final EPassportDropDown dropDown = DropDownFactory
                .createDropDown(getActivity(), dropDownItems,
                null,
                item -> onAccountSelected(item));
        accountInput.setRightView(dropDown);
    }

    /**
     * Items that are not DropDownItem are ignored. A match fills the account field and then looks
     * up that account's saved password.
     */
    private void onAccountSelected(Object item) {
        if (item instanceof DropDownItem) {
            final String value = ((DropDownItem) item).getValue();
            accountInput.setText(value);
            fillHistoryPassword(value);
        }
    }

    /**
     * Sets the default code before building the drop-down, so a login with no pick still sends
     * DEFAULT_INTER_CODE.
     */
    private void setupInterCodeDropDown() {
        if (accountInput == null) {
            return;
        }
        interCodeValue = PassportConstants.DEFAULT_INTER_CODE;
        interCodeDropDown = DropDownFactory.createDropDown(getActivity(),
                PassportConstants.COUNTRY_CODE_ITEMS,
                getString(R.string.epassport_phone_inter_code_default),
                item -> onInterCodeSelected(item));

        // If the factory returns null, the field gets no left view, but interCodeValue still holds
        // the default.
        if (interCodeDropDown != null) {
            accountInput.setLeftView(interCodeDropDown);
        }
    }

    /**
     * The label goes to the drop-down text and the numeric code to interCodeValue. Any other item
     * type leaves both unchanged.
     */
    private void onInterCodeSelected(Object item) {
        if (item instanceof DropDownItem2) {
            DropDownItem2 dropDownItem = ((DropDownItem2) item);
            interCodeDropDown.setText(dropDownItem.getLabel());
            interCodeValue = dropDownItem.getCode();
        }
    }

    /**
     * A 24dp square checkbox whose button drawable is transparent, so only the background drawable
     * shows. Checked means the password is visible.
     */
    private View createPasswordToggle() {
        final CheckBox checkBox = new CheckBox(getContext());
        final int dp24 = DimenUtils.dp2px(getContext(), 24.0F);
        checkBox.setLayoutParams(
                new ViewGroup.LayoutParams(dp24, dp24));
        checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        checkBox.setBackgroundResource(R.drawable.epassport_login_password_img_bg);
        checkBox.setOnCheckedChangeListener((button, checked) -> onPasswordVisibilityChanged(button, checked));
        checkBox.setChecked(false);
        return checkBox;
    }

    /**
     * When checked, HideReturnsTransformationMethod shows the plain text. When unchecked,
     * PasswordTransformationMethod masks it again. A null EditText skips the change.
     */
    private void onPasswordVisibilityChanged(CompoundButton button, boolean checked) {
        if (passwordInput != null) {
            final EditText editText = passwordInput.getEditText();

            if (editText == null) {
                return;
            }

            if (checked) {
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // 反转后,需要重新设置选择器位置
            editText.setSelection(editText.length());
        }
    }


    /**
     * Reads the remember flag from the checkbox even when the remember row is hidden. In that case
     * it is whatever state the box is in, usually unchecked.
     */
    protected void doLogin() {
        final String username = accountInput.getText();
        final String password = passwordInput.getText();
        final boolean remember = rememberCheckBox.isChecked();
        if (validateInput(username, password)) {
            loginListener.onLoginClick(username, password, remember, interCodeValue);
        }
    }

    /**
     * A missing account or an empty stored password gives "", which clears the field and unticks
     * remember. A stored password such as "abc" is filled in and ticks the box.
     */
    private void fillHistoryPassword(String username) {
        final HistoryAccountInfo account = AccountStoreFacade.getHistoryAccount(username);
        String password = "";
        if (account != null) {
            password = TextUtils.isEmpty(account.getPassword()) ? "" : account.getPassword();
        }
        passwordInput.setText(password);
        rememberCheckBox.setChecked(!TextUtils.isEmpty(password));
    }

    /**
     * The username is checked first, so when both fields are empty only the username hint is
     * shown.
     */
    private boolean validateInput(String username, String password) {
        if (TextUtils.isEmpty(username)) {
            showToastRes(R.string.epassport_login_username_hint);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showToastRes(R.string.epassport_login_password_hint);
            return false;
        }
        return true;
    }

    /**
     * Each option of the bottom dialog asks PluginManager, with the host activity, whether that
     * option is available.
     */
    private void showOtherLoginDialog() {
        BottomDialog bottomDialog = new BottomDialog(getContext(), R.style.BottomDialogs);
        bottomDialog.setOptionListener(new BottomDialog.OptionListener() {
            @Override
            public boolean onFirstOption() {
                return PluginManager.getInstance().isFirstOptionAvailable(getActivity());
            }

            @Override
            public boolean onSecondOption() {
                return PluginManager.getInstance().isSecondOptionAvailable(getActivity());
            }
        });
        bottomDialog.showDialog();
    }

    /**
     * Before initViews has run, loginButton is null and the text is dropped, not saved for later.
     */
    public void setButtonText(String buttonText) {
        if (loginButton == null) {
            return;
        }
        loginButton.setText(buttonText);
    }

}
