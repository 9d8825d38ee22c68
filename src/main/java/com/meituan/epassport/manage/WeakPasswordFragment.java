/*
 * Shows a dialog that makes the user replace a weak password by entering the old and the new one.
 * The submit button passes both to ResetPasswordPresenter.resetPassword, and the response comes
 * back through showData or showError. On success, the stored token model's password-change flag is
 * cleared and saved, resultCallback is told, and the dialog closes. Pressing back logs out
 * instead, and the presenter is unsubscribed on both pause and destroy.
 */
package com.meituan.epassport.manage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.SessionManager;
import com.meituan.epassport.base.SimpleDialogFragment;
import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.error.DialogShowException;
import com.meituan.epassport.base.extra.InputUtils;
import com.meituan.epassport.base.extra.PresenterUtils;
import com.meituan.epassport.base.network.LogoutCallback;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;

/**
 * <p/>
 * 弱密码提示界面
 */
public class WeakPasswordFragment extends SimpleDialogFragment<EPassportApiResponse<NormalResponse>, TokenBaseModel> {

    private EditText originPwdEdit;
    private EditText newPwdEdit;
    private Button completeButton;

    private SimpleActionBar actionBar;

    private ResetPasswordPresenter presenter;

    @Override
    public int getLayoutId() {
        // Returns 0 because the layout is inflated directly in onCreateView.
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ResetPasswordPresenter(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epassport_fragment_weak_password, container, false);
        originPwdEdit = (EditText) view.findViewById(R.id.origin_pwd);
        newPwdEdit = (EditText) view.findViewById(R.id.new_pwd);
        completeButton = (Button) view.findViewById(R.id.complete_button);
        actionBar = (SimpleActionBar) view.findViewById(R.id.weak_action_bar);
        TextView pwHint = (TextView) view.findViewById(R.id.weak_pw_hint);
        // Any non-zero password complexity in the session changes the new password field's input
        // type through InputUtils. At zero, the type set in the layout stays.
        if (SessionManager.INSTANCE.getSession().getPasswordComplexity() != 0) {
            InputUtils.setInputType(newPwdEdit, InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        pwHint.setVisibility(View.VISIBLE);
        // The root view takes focus when the view is created.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
    }

    private void bindListeners() {
        actionBar.showLeftButton();
        actionBar.setLeftClickListener(this::onBackClick);
        completeButton.setOnClickListener(this::onSubmitClick);
    }

    private void onBackClick(View view) {
        // Logout needs the host activity, so without one the back press does nothing.
        if(getActivity()==null){
            return;
        }
        EPassport.logout(getActivity(), new LogoutCallback() {

            @Override
            public void onSuccess() {
                ToastUtils.showToast(WeakPasswordFragment.this.getContext(), ResourceUtils.getString(R.string.epassport_error_force_logout));
                // Both logout outcomes dismiss the dialog; only success also shows the
                // forced-logout toast.
                WeakPasswordFragment.this.dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(String s) {
                WeakPasswordFragment.this.dismissAllowingStateLoss();
            }
        });
    }

    private void onSubmitClick(View view) {
        String originPwd = originPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        // An empty field silently blocks submission. The text is not trimmed, so whitespace-only
        // input still gets sent.
        if (TextUtils.isEmpty(originPwd) || TextUtils.isEmpty(newPwd)) {
            return;
        }
        presenter.resetPassword(originPwd, newPwd);
    }


    @Override
    public void showData(EPassportApiResponse<NormalResponse> response) {
        // A response that arrives after the fragment is no longer active is dropped, with no toast
        // and no model change.
        if (!PresenterUtils.isActive(this)) {
            return;
        }
        // Without a result callback a change that did not go through dismisses the dialog with the
        // failure message.
        if (resultCallback == null && (response == null || !response.isSuccess())) {
            dismissAllowingStateLoss();
            ToastUtils.showAnchoredToast(getContext(), getString(R.string.epassport_change_password_failed), completeButton);
            return;
        }
        if (response != null && response.isSuccess()) {
            ToastUtils.showAnchoredToast(getContext(), getString(R.string.epassport_password_changed), completeButton);
            // The change is made on the model read back from AccountStoreFacade, not on a model
            // held by this fragment, and it is saved straight back.
            TokenBaseModel modifyModel = AccountStoreFacade.getTokenBaseModel();
            modifyModel.getNeedChange().setNeedChangePassword(false);
            AccountStoreFacade.saveTokenBaseModel(modifyModel);
            // Without a result callback, as after the dialog is recreated, only the host is not told.
            if (resultCallback != null) {
                resultCallback.onChanged(modifyModel);
            }
            dismissAllowingStateLoss();
        } else if (response != null) {
            // A failed response shows the server's status message, with the generic failure text
            // given as the fallback argument.
            ToastUtils.showAnchoredToast(getContext(), response.getStatusMessage(getString(R.string.epassport_change_password_failed)), completeButton);
        } else {
            ToastUtils.showAnchoredToast(getContext(), getString(R.string.epassport_change_password_failed), completeButton);
        }
    }

    @Override
    public void showError(DialogShowException e) {
        if (!PresenterUtils.isActive(this)) {
            return;
        }
        // Every exception gets the same network-unavailable message, whatever its cause.
        ToastUtils.showAnchoredToast(getContext(), getString(R.string.epassport_network_unavailable_please_check), completeButton);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribed here and again in onDestroy, so a request still running when the dialog
        // pauses is cut off at that point.
        presenter.unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }
}
