/*
 * Shows a dialog where the user corrects the account fields the token model flags for change:
 * login, shop name and contact. onCreate reads the TokenBaseModel from the "user" argument and
 * records hash codes of the original values. onViewCreated shows only the flagged sections, fills
 * them in and wires the listeners. Each edit re-runs hasValidChanges to restyle the rows and
 * enable the modify button. Submitting validates every flagged field, then calls the presenter
 * once per flagged field. onModifySuccess copies the edited text into the model, clears all change
 * flags, saves the model and reports it to resultCallback; skipping saves the model unchanged, and
 * going back logs out.
 */
package com.meituan.epassport.manage;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.SimpleDialogFragment;
import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.error.DialogShowException;
import com.meituan.epassport.base.extra.PresenterUtils;
import com.meituan.epassport.base.network.LogoutCallback;
import com.meituan.epassport.base.network.model.AccountInfo;
import com.meituan.epassport.base.network.model.NeedChangeModel;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.utils.ValidationUtils;
import com.meituan.epassport.base.utils.ViewUtils;

public class SensitiveModifyFragment extends SimpleDialogFragment implements TextWatcher, ManageContract.ManageView {

    private LinearLayout accountWrapper;
    private TextView loginHint;
    private LinearLayout shopWrapper;
    private TextView shopNameHint;
    private LinearLayout contactWrapper;
    private TextView contactHint;
    private EditText accountEdit;
    private EditText shopNameEdit;
    private EditText contactEdit;
    private Button modifyButton;
    private TextView skipButton;
    private TokenBaseModel tokenModel;
    private SimpleActionBar actionBar;
    private AccountModifyPresenter presenter;
    /**
     * Hash codes of the original login, name and contact, set in onCreate, with 0 for a null or
     * empty original. hasValidChanges compares the trimmed current text against them. Because
     * "".hashCode() is also 0, a field whose original was empty and is still empty counts as
     * unchanged.
     */
    private int loginHash = 0;
    private int nameHash = 0;
    private int contactHash = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // SOFT_INPUT_ADJUST_RESIZE makes the dialog window resize when the soft keyboard opens.
        // The null checks cover a fragment with no dialog or window.
        if(getDialog()!=null&&getDialog().getWindow()!=null){
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public int getLayoutId() {
        // Returns 0 because the layout is inflated directly in onCreateView.
        return 0;
    }

    @Override
    public void showData(Object data) {

    }

    @Override
    public void showError(DialogShowException e) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without the token model, its flags or the account info there is nothing to edit, so
        // setup stops here and only dismiss() runs.
        if(tokenModel==null||tokenModel.getNeedChange()==null||tokenModel.getBizAcct()==null){
            dismiss();
            return;
        }

        actionBar = (SimpleActionBar) view.findViewById(R.id.weak_action_bar);
        accountWrapper = (LinearLayout) view.findViewById(R.id.lv_account_wrapper);
        loginHint = (TextView) view.findViewById(R.id.tv_hint_login);
        shopWrapper = (LinearLayout) view.findViewById(R.id.lv_shop_wrapper);
        shopNameHint = (TextView) view.findViewById(R.id.tv_hint_shopname);
        contactWrapper = (LinearLayout) view.findViewById(R.id.lv_contact_wrapper);
        contactHint = (TextView) view.findViewById(R.id.tv_hint_contact);
        accountEdit = (EditText) view.findViewById(R.id.et_account);
        contactEdit = (EditText) view.findViewById(R.id.et_contact);
        shopNameEdit = (EditText) view.findViewById(R.id.et_shopname);

        NeedChangeModel needChange = tokenModel.getNeedChange();
        // The account section shows when either the login flag or the repetition flag is set. The
        // same two-flag condition guards the login field in hasValidChanges, validateInputs and
        // submitChanges.
        accountWrapper.setVisibility((needChange.isNeedChangeLogin() || needChange.isNeedChangeRepetition()) ? View.VISIBLE : View.GONE);
        shopWrapper.setVisibility(needChange.isNeedChangeName() ? View.VISIBLE : View.GONE);
        contactWrapper.setVisibility(needChange.isNeedChangeContact() ? View.VISIBLE : View.GONE);

        AccountInfo info = tokenModel.getBizAcct();
        // A null field becomes empty text, so the cursor positions set below (0 for null) match
        // the actual text length.
        shopNameEdit.setText(info.getName() == null ? "" : info.getName());
        accountEdit.setText(info.getLogin() == null ? "" : info.getLogin());
        contactEdit.setText(info.getContact() == null ? "" : info.getContact());

        // Puts the cursor at the end of each prefilled value.
        shopNameEdit.setSelection(info.getName() == null ? 0 : info.getName().length());
        accountEdit.setSelection(info.getLogin() == null ? 0 : info.getLogin().length());
        contactEdit.setSelection(info.getContact() == null ? 0 : info.getContact().length());

        modifyButton = (Button) view.findViewById(R.id.btn_modify);
        modifyButton.setOnClickListener(this::submitChanges);
        skipButton = (TextView) view.findViewById(R.id.skipBtn);
        skipButton.setOnClickListener(this::onSkipClick);
        // Skip shows only when repetition is flagged and login is not. For example, login=false
        // with repetition=true gives VISIBLE, while login=true gives GONE whatever repetition is.
        skipButton.setVisibility((needChange.isNeedChangeLogin() || !needChange.isNeedChangeRepetition()) ? View.GONE : View.VISIBLE);


        actionBar.showLeftButton();
        actionBar.setLeftClickListener(this::onBackClick);
        // The watchers are attached after the prefill, so the setText calls above do not run
        // afterTextChanged. The button keeps its layout state until the first edit.
        shopNameEdit.addTextChangedListener(this);
        contactEdit.addTextChangedListener(this);
        accountEdit.addTextChangedListener(this);
    }

    /**
     * Sends nothing unless every flagged field passes validation. After that, it sends one
     * presenter request per flagged field, so up to three requests can go out.
     */
    private void submitChanges(View view) {

        if (validateInputs()) {
            if (tokenModel.getNeedChange() != null && (tokenModel.getNeedChange().isNeedChangeLogin() || tokenModel.getNeedChange().isNeedChangeRepetition())) {
                presenter.changeLogin(accountEdit.getText().toString().trim());
            }
            if (tokenModel.getNeedChange() != null && tokenModel.getNeedChange().isNeedChangeName()) {
                presenter.changeName(shopNameEdit.getText().toString().trim());
            }
            if (tokenModel.getNeedChange() != null && tokenModel.getNeedChange().isNeedChangeContact()) {
                presenter.changeContact(contactEdit.getText().toString().trim());
            }
        }
    }

    private void onSkipClick(View view) {
        // Saves the model with its change flags and values untouched, so the skipped changes stay
        // flagged in the stored model.
        AccountStoreFacade.saveTokenBaseModel(tokenModel);
        if (resultCallback != null) {
            resultCallback.onChanged(tokenModel);
        }
        if (isViewAttached())
            dismissAllowingStateLoss();
    }

    /**
     * Both logout outcomes dismiss the dialog; only success also shows the forced-logout toast.
     */
    private void onBackClick(View view) {
        if (!isViewAttached())
            return;
        // Both callbacks run on this fragment even if it has become inactive while the logout was
        // in progress.
        EPassport.logout(getActivity(), new LogoutCallback() {

            @Override
            public void onSuccess() {
                ToastUtils.showToast(SensitiveModifyFragment.this.getContext(), ResourceUtils.getString(R.string.epassport_error_force_logout));
                SensitiveModifyFragment.this.dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(String s) {
                SensitiveModifyFragment.this.dismissAllowingStateLoss();
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The modify button follows hasValidChanges, so it is disabled while any flagged field
        // still equals its original value.
        if (hasValidChanges()) {
            modifyButton.setEnabled(true);
        } else
            modifyButton.setEnabled(false);
    }

    /**
     * Combines one "changed" result per flagged field with AND; unflagged fields are ignored, and
     * with no flags set the result is true. For each flagged field, the hint shows and the row
     * gets the base background while the field is unchanged. Once it changes, the hint hides and
     * the row gets the success background. Example: original login "shop01" edited to "shop01 "
     * trims back to "shop01", so it has the same hash, is unchanged and the button stays disabled.
     */
    private boolean hasValidChanges() {
        int loginHashCode = accountEdit.getText() == null ? 0 : accountEdit.getText().toString().trim().hashCode();
        int nameHashCode = shopNameEdit.getText() == null ? 0 : shopNameEdit.getText().toString().trim().hashCode();
        int contactHashCode = contactEdit.getText() == null ? 0 : contactEdit.getText().toString().trim().hashCode();
        boolean hasChanges = true;
        // Both backgrounds are loaded again on every call, which means on every keystroke in any
        // field.
        Drawable baseDrawable = ContextCompat.getDrawable(getContext(), R.drawable.epassport_sensetive_modify_item_bg);
        Drawable successDrawable = ContextCompat.getDrawable(getContext(), R.drawable.epassport_sensetive_modify_item_bg_success);

        NeedChangeModel needChange = tokenModel.getNeedChange();
        if (needChange != null && (tokenModel.getNeedChange().isNeedChangeLogin() || tokenModel.getNeedChange().isNeedChangeRepetition())) {
            hasChanges &= loginHashCode != loginHash;
            loginHint.setVisibility(loginHashCode != loginHash ? View.GONE : View.VISIBLE);
            // The background goes on the edit text's parent row, not on the edit text itself.
            ViewUtils.setBackground((View) accountEdit.getParent(), loginHashCode != loginHash ? successDrawable : baseDrawable);
        }
        if (tokenModel.getNeedChange() != null && tokenModel.getNeedChange().isNeedChangeName()) {
            hasChanges &= nameHashCode != nameHash;
            shopNameHint.setVisibility(nameHashCode != nameHash ? View.GONE : View.VISIBLE);
            ViewUtils.setBackground((View) shopNameEdit.getParent(), nameHashCode != nameHash ? successDrawable : baseDrawable);
        }
        if (tokenModel.getNeedChange() != null && tokenModel.getNeedChange().isNeedChangeContact()) {
            hasChanges &= contactHashCode != contactHash;
            contactHint.setVisibility(contactHashCode != contactHash ? View.GONE : View.VISIBLE);
            ViewUtils.setBackground((View) contactEdit.getParent(), contactHashCode != contactHash ? successDrawable : baseDrawable);
        }

        return hasChanges;
    }

    /**
     * Checks the flagged fields in the order login, name, contact, and stops at the first failure.
     * An empty value and a value rejected by ValidationUtils each get their own message, shown
     * through showError(String).
     */
    private boolean validateInputs() {
        if (tokenModel.getNeedChange() != null && (tokenModel.getNeedChange().isNeedChangeLogin() || tokenModel.getNeedChange().isNeedChangeRepetition())) {
            final String account = accountEdit.getText() == null ? "" : accountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                showError(ResourceUtils.getString(R.string.epassport_sub_account_login_hint2));
                return false;
            } else if (!ValidationUtils.isValid(account)) {
                showError(ResourceUtils.getString(R.string.epassport_login_failed_account_error));
                return false;
            }
        }
        if (tokenModel.getNeedChange() != null && tokenModel.getNeedChange().isNeedChangeName()) {
            final String shopName = shopNameEdit.getText() == null ? "" : shopNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(shopName)) {
                showError(ResourceUtils.getString(R.string.epassport_input_merchant_name));
                return false;
            } else if (!ValidationUtils.isValid(shopName)) {
                showError(ResourceUtils.getString(R.string.epassport_error_merchant_name));
                return false;
            }
        }
        if (tokenModel.getNeedChange() != null && tokenModel.getNeedChange().isNeedChangeContact()) {
            final String contact = contactEdit.getText() == null ? "" : contactEdit.getText().toString().trim();
            if (TextUtils.isEmpty(contact)) {
                showError(ResourceUtils.getString(R.string.epassport_input_contact));
                return false;
            } else if (!ValidationUtils.isValid(contact)) {
                showError(ResourceUtils.getString(R.string.epassport_error_contact));
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the early return below, so onDestroy can unsubscribe it
        // even when the argument is missing.
        presenter = new AccountModifyPresenter(this);
        tokenModel = (TokenBaseModel) getArguments().get("user");
        // If this returns early the hashes stay 0, and onViewCreated then dismisses because of the
        // same missing model.
        if (tokenModel == null || tokenModel.getBizAcct() == null) {
            return;
        }
        AccountInfo info = tokenModel.getBizAcct();
        // The originals are hashed untrimmed, while hasValidChanges hashes the trimmed current
        // text.
        loginHash = TextUtils.isEmpty(info.getLogin()) ? 0 : info.getLogin().hashCode();
        nameHash = TextUtils.isEmpty(info.getName()) ? 0 : info.getName().hashCode();
        contactHash = TextUtils.isEmpty(info.getContact()) ? 0 : info.getContact().hashCode();
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The layout is inflated with no parent, so its root's layout_ attributes are not applied.
        return inflater.inflate(R.layout.epassport_fragment_sensetive_modify, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.unsubscribe();
    }

    @Override
    public void showSubmitLoading() {
        showLoading();
    }

    @Override
    public void hideSubmitLoading() {
        hideLoading();
    }

    @Override
    public void onModifySuccess() {
        // Clears all four flags, including any that were not set.
        tokenModel.getNeedChange().setNeedChangeLogin(false);
        tokenModel.getNeedChange().setNeedChangeContact(false);
        tokenModel.getNeedChange().setNeedChangeName(false);
        tokenModel.getNeedChange().setNeedChangeRepetition(false);
        // All three fields are read, including hidden ones. A hidden field still holds its
        // prefilled value, so its stored value comes back trimmed but otherwise the same.
        String account = accountEdit.getText().toString().trim();
        String shopName = shopNameEdit.getText().toString().trim();
        String contact = contactEdit.getText().toString().trim();
        tokenModel.getBizAcct().setContact(contact);
        tokenModel.getBizAcct().setLogin(account);
        tokenModel.getBizAcct().setName(shopName);
        AccountStoreFacade.saveTokenBaseModel(tokenModel);
        if (resultCallback != null) {
            resultCallback.onChanged(tokenModel);
        }
        // Skips the dismiss when the fragment is no longer active, as checked by isViewAttached.
        if (isViewAttached())
            dismissAllowingStateLoss();
    }

    @Override
    public void showError(String cause) {
        // Validation messages appear as a toast anchored to the action bar.
        ToastUtils.showAnchoredToast(getContext(), cause, actionBar);
    }

    @Override
    public boolean isViewAttached() {
        return PresenterUtils.isActive(this);
    }
}
