/*
 * Form screen that adds an account by logging in with an account name and a password. The fragment
 * creates its presenter in onCreate, wires the inputs and the login button once its view exists,
 * and passes each click to the presenter. Results come back through the AddAccountView callbacks.
 * On success the add-account plugin is asked first, and the fragment shows its own toast and
 * closes only when the plugin did not handle the result. Destroying the fragment tells the
 * presenter to hide, which drops any request still in flight.
 */
package com.meituan.epassport.manage.addaccount;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.staterx.RxStateBinder;
import com.meituan.epassport.base.utils.DimenUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.manage.ManageResources;
import com.meituan.epassport.manage.plugins.PluginHolder;

public class EPassportAddAccountFragment extends BaseFragment implements AddAccountView {

    private EPassportFormEditText accountInput;

    private EPassportFormEditText passwordInput;

    private AddAccountPresenter presenter;

    public static EPassportAddAccountFragment newInstance() {
        return new EPassportAddAccountFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view exists, so it is ready by the time the login
        // button can be clicked.
        this.presenter = new AddAccountPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(ManageResources.layout.epassport_fragment_add_account, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(final View view) {
        accountInput = (EPassportFormEditText) view.findViewById(ManageResources.id.pfet_input_account);
        passwordInput = (EPassportFormEditText) view.findViewById(ManageResources.id.pfet_input_password);
        // The password field starts masked, and the toggle created below switches it between
        // masked and plain text.
        passwordInput.setEndView(createPasswordToggle());
        passwordInput.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        Button loginButton = (Button) view.findViewById(ManageResources.id.account_login_btn);
        loginButton.setOnClickListener(button -> onLoginClick(button));
        RxStateBinder.create().bind(accountInput.getEditText()).bind(passwordInput.getEditText()).bind(loginButton);
    }

    private void onLoginClick(final View view) {
        // Both values are passed exactly as the inputs return them, without trimming, unlike the
        // bind-phone form.
        presenter.login(accountInput.getText(), passwordInput.getText());
    }

    private View createPasswordToggle() {
        CheckBox box = new CheckBox(getContext());
        // The toggle is a 24dp square; the transparent button drawable hides the stock check mark,
        // so only the background resource shows as the toggle icon.
        int size = DimenUtils.dpToPx(getContext(), 24f);
        box.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        box.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        box.setBackgroundResource(ManageResources.drawable.epassport_login_password_img_bg);
        box.setOnCheckedChangeListener((button, isChecked) -> onPasswordVisibilityChanged(button, isChecked));
        // The box starts unchecked, which matches the masked password set up in bindViews.
        box.setChecked(false);
        return box;
    }

    private void onPasswordVisibilityChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Both guards return without changing anything if the field or its EditText is missing.
        if (passwordInput == null) {
            return;
        }
        final EditText editText = passwordInput.getEditText();
        if (editText == null) {
            return;
        }

        // Checked shows the password as plain text; unchecked masks it again. Either way the caret
        // is then moved to the end, so for a 6-character password it sits at index 6.
        if (isChecked) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Ensure caret position
        editText.setSelection(editText.length());
    }

    @Override
    public void onLoginSuccess(final TokenBaseModel model) {
        // If the plugin returns true, it has handled the success; otherwise the fragment confirms
        // with a toast and closes the host activity.
        if (!PluginHolder.getAddAccountPlugin().handleLoginSuccess(getActivity(), model)) {
            showToastMessage("账号添加成功");
            getActivity().finish();
        }
    }

    @Override
    public void onLoginError(final Throwable e) {
        // Every error reaches the plugin first; errors other than ApiException get a generic message.
        if (!PluginHolder.getAddAccountPlugin().handleLoginError(getActivity(), e)) {
            if (e instanceof ApiException) {
                showToastMessage(((ApiException) e).getErrorMessage());
            } else {
                showToastMessage("登录失败，请稍后重试");
            }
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
        // This clears the presenter's subscriptions, so a late login result cannot call back into
        // a destroyed fragment.
        this.presenter.hide();
    }
}
