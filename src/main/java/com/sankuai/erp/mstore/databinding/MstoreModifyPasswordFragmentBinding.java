package com.sankuai.erp.mstore.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.login.forget.ResetPasswordFragment;

/**
 * Views of layout mstore_modify_password_fragment by id, as a binding of that layout gives them.
 * The fragment set here gets the confirm button's clicks (onConfirm).
 */
public class MstoreModifyPasswordFragmentBinding {

    @NonNull
    private final View root;
    @NonNull
    public final EditText ngPassword;
    @NonNull
    public final View pwdLine;
    @NonNull
    public final TextView pwdErrorPrompt;
    @NonNull
    public final Button ngConfirm;

    @Nullable
    private ResetPasswordFragment fragment;
    @Nullable
    private LifecycleOwner lifecycleOwner;

    private MstoreModifyPasswordFragmentBinding(@NonNull View root) {
        this.root = root;
        this.ngPassword = root.findViewById(R.id.ng_password);
        this.pwdLine = root.findViewById(R.id.pwd_line);
        this.pwdErrorPrompt = root.findViewById(R.id.pwd_error_prompt);
        this.ngConfirm = root.findViewById(R.id.ng_confirm);
    }

    @NonNull
    public static MstoreModifyPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.mstore_modify_password_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(view);
        }
        return new MstoreModifyPasswordFragmentBinding(view);
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Nullable
    public ResetPasswordFragment getFragment() {
        return fragment;
    }

    /**
     * Null removes the click handler.
     */
    public void setFragment(@Nullable final ResetPasswordFragment fragment) {
        this.fragment = fragment;
        ngConfirm.setOnClickListener(fragment == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onConfirm(v);
            }
        });
    }
}
