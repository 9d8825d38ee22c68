package com.sankuai.erp.mstore.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.customui.CountdownButton;
import com.sankuai.erp.mstore.login.forget.IdentityCheckFragment;

/**
 * Views of layout mstore_check_identity_fragment by id, as a binding of that layout gives them.
 * The fragment set here gets the clicks: send code to getSmsCode, next to onNextClick.
 */
public class MstoreCheckIdentityFragmentBinding {

    @NonNull
    private final View root;
    @NonNull
    public final EditText ngPhoneNumber;
    @NonNull
    public final EditText smsCodeInput;
    @NonNull
    public final CountdownButton sendCodeButton;
    @NonNull
    public final Button ngNextBtn;

    @Nullable
    private IdentityCheckFragment fragment;
    @Nullable
    private LifecycleOwner lifecycleOwner;

    private MstoreCheckIdentityFragmentBinding(@NonNull View root) {
        this.root = root;
        this.ngPhoneNumber = root.findViewById(R.id.ng_phone_number);
        this.smsCodeInput = root.findViewById(R.id.sms_code_input);
        this.sendCodeButton = root.findViewById(R.id.send_code_button);
        this.ngNextBtn = root.findViewById(R.id.ng_next_btn);
    }

    @NonNull
    public static MstoreCheckIdentityFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.mstore_check_identity_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(view);
        }
        return new MstoreCheckIdentityFragmentBinding(view);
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
    public IdentityCheckFragment getFragment() {
        return fragment;
    }

    /**
     * Null removes the click handlers.
     */
    public void setFragment(@Nullable final IdentityCheckFragment fragment) {
        this.fragment = fragment;
        sendCodeButton.setOnClickListener(fragment == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getSmsCode(v);
            }
        });
        ngNextBtn.setOnClickListener(fragment == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onNextClick(v);
            }
        });
    }
}
