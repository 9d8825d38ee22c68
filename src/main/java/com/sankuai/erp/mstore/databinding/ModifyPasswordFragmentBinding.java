/*
 * Declares the typed view handles and the bindable fragment variable for the set-new-password
 * layout. It also provides static helpers that inflate or bind mstore_modify_password_fragment
 * through DataBindingUtil. The subclass fills the four final view fields via the protected
 * constructor and implements setFragment, which stores mFragment and requests a rebind;
 * getFragment only reads that field.
 */
package com.sankuai.erp.mstore.databinding;

/**
 * 忘记密码（设置新密码）
 */
public abstract class ModifyPasswordFragmentBinding extends android.databinding.ViewDataBinding {
    /**
     * The handles are final and set once in the constructor from the subclass's bindings slots.
     */
    @android.support.annotation.NonNull
    public final android.widget.Button submitButton;
    @android.support.annotation.NonNull
    public final android.widget.EditText passwordInput;
    @android.support.annotation.NonNull
    public final android.widget.TextView errorPrompt;
    @android.support.annotation.NonNull
    public final android.view.View passwordLine;
    /**
     * Null until setFragment runs; getFragment returns the last value set, including null.
     */
    @android.databinding.Bindable
    protected com.sankuai.erp.mstore.login.forget.ResetPasswordFragment mFragment;

    /**
     * The subclass passes 0 for _localFieldCount because it observes no fields.
     */
    protected ModifyPasswordFragmentBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.Button submitButton, android.widget.EditText passwordInput, android.widget.TextView errorPrompt, android.view.View passwordLine
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.passwordInput = passwordInput;
        this.errorPrompt = errorPrompt;
        this.passwordLine = passwordLine;
    }

    public abstract void setFragment(@android.support.annotation.Nullable com.sankuai.erp.mstore.login.forget.ResetPasswordFragment fragment);

    @android.support.annotation.Nullable
    public com.sankuai.erp.mstore.login.forget.ResetPasswordFragment getFragment() {
        return mFragment;
    }

    @android.support.annotation.NonNull
    public static ModifyPasswordFragmentBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component. With attachToRoot false, root only supplies layout
        // parameters and the view is not added to it.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ModifyPasswordFragmentBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Both inflate paths end here or in the detached overload, so the layout id appears in
        // each.
        return android.databinding.DataBindingUtil.inflate(inflater, com.sankuai.erp.mstore.R.layout.mstore_modify_password_fragment, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ModifyPasswordFragmentBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ModifyPasswordFragmentBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Null parent and not attached, so the caller must add the returned binding's root view
        // itself.
        return android.databinding.DataBindingUtil.inflate(inflater, com.sankuai.erp.mstore.R.layout.mstore_modify_password_fragment, null, false, bindingComponent);
    }
    public static ModifyPasswordFragmentBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ModifyPasswordFragmentBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Binds an already inflated view. The cast holds only if the view came from
        // mstore_modify_password_fragment.
        return (ModifyPasswordFragmentBinding)bind(bindingComponent, view, com.sankuai.erp.mstore.R.layout.mstore_modify_password_fragment);
    }
}
