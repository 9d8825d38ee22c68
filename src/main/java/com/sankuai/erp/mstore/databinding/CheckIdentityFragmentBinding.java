/*
 * Declares the typed view handles and the one bindable variable for the identity-check layout. It
 * also gives the static entry points that inflate or bind that layout. Every inflate and bind
 * overload ends in DataBindingUtil with the layout fixed to mstore_check_identity_fragment, and
 * the overloads without a component pass DataBindingUtil's default component. The concrete
 * subclass fills the final view fields through the protected constructor and implements
 * setFragment, which writes mFragment and schedules a rebind.
 */
package com.sankuai.erp.mstore.databinding;

/**
 * 忘记密码前检验身份
 */
public abstract class CheckIdentityFragmentBinding extends android.databinding.ViewDataBinding {
    /**
     * View handles are final and assigned once in the constructor, so they are never reassigned
     * for the life of this binding object.
     */
    @android.support.annotation.NonNull
    public final com.meituan.epassport.base.ui.CountdownButton sendCodeButton;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout mobileContainer;
    @android.support.annotation.NonNull
    public final android.widget.Button nextButton;
    @android.support.annotation.NonNull
    public final com.meituan.epassport.base.ui.InputClearText phoneNumberInput;
    @android.support.annotation.NonNull
    public final com.meituan.epassport.base.ui.InputClearText smsCodeInput;
    /**
     * Bindable, so a change can be announced to property observers. It stays null until
     * setFragment is called, and getFragment then returns whatever was last set, including null.
     */
    @android.databinding.Bindable
    protected com.sankuai.erp.mstore.login.forget.IdentityCheckFragment mFragment;

    /**
     * _localFieldCount is the number of observable fields this binding tracks; the subclass passes
     * 0 because it observes none.
     */
    protected CheckIdentityFragmentBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , com.meituan.epassport.base.ui.CountdownButton sendCodeButton, android.widget.LinearLayout mobileContainer, android.widget.Button nextButton, com.meituan.epassport.base.ui.InputClearText phoneNumberInput, com.meituan.epassport.base.ui.InputClearText smsCodeInput
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sendCodeButton = sendCodeButton;
        this.mobileContainer = mobileContainer;
        this.nextButton = nextButton;
        this.phoneNumberInput = phoneNumberInput;
        this.smsCodeInput = smsCodeInput;
    }

    public abstract void setFragment(@android.support.annotation.Nullable com.sankuai.erp.mstore.login.forget.IdentityCheckFragment fragment);

    @android.support.annotation.Nullable
    public com.sankuai.erp.mstore.login.forget.IdentityCheckFragment getFragment() {
        return mFragment;
    }

    @android.support.annotation.NonNull
    public static CheckIdentityFragmentBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component. With attachToRoot false, root only supplies layout
        // parameters and the inflated view is not added to it.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static CheckIdentityFragmentBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.inflate(inflater, com.sankuai.erp.mstore.R.layout.mstore_check_identity_fragment, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static CheckIdentityFragmentBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static CheckIdentityFragmentBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Passes a null parent and attachToRoot false, so the returned binding's root view is
        // detached and the caller must add it to a hierarchy.
        return android.databinding.DataBindingUtil.inflate(inflater, com.sankuai.erp.mstore.R.layout.mstore_check_identity_fragment, null, false, bindingComponent);
    }
    public static CheckIdentityFragmentBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static CheckIdentityFragmentBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Binds a view that is already inflated. The cast holds only if the view came from
        // mstore_check_identity_fragment, the layout id handed to bind.
        return (CheckIdentityFragmentBinding)bind(bindingComponent, view, com.sankuai.erp.mstore.R.layout.mstore_check_identity_fragment);
    }
}
