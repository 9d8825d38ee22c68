/*
 * Declares typed handles for the views of the dialog shown after a five-star review is submitted,
 * and its one bindable variable, a StarSuccessDialog. It also provides static helpers that inflate
 * or bind mstore_star_success_dialog through DataBindingUtil. The subclass passes the five views
 * to the protected constructor and implements setDialog, which writes mDialog; getDialog only
 * reads it.
 */
package com.sankuai.erp.mstore.databinding;

/**
 * 提交五星好评后用的dialog
 */
public abstract class StarSuccessDialogBinding extends android.databinding.ViewDataBinding {
    /**
     * The five handles are final and set once from the subclass's bindings slots.
     */
    @android.support.annotation.NonNull
    public final android.widget.TextView titleText;
    @android.support.annotation.NonNull
    public final android.widget.Button okButton;
    @android.support.annotation.NonNull
    public final android.widget.TextView messageText;
    @android.support.annotation.NonNull
    public final android.view.View topBackground;
    @android.support.annotation.NonNull
    public final android.view.View bottomLine;
    /**
     * Null until setDialog is called; getDialog returns the last value set, including null.
     */
    @android.databinding.Bindable
    protected com.sankuai.erp.mstore.home.star.StarSuccessDialog mDialog;

    /**
     * The subclass passes 0 for _localFieldCount because it observes no fields.
     */
    protected StarSuccessDialogBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.TextView titleText, android.widget.Button okButton, android.widget.TextView messageText, android.view.View topBackground, android.view.View bottomLine
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.okButton = okButton;
        this.messageText = messageText;
        this.topBackground = topBackground;
        this.bottomLine = bottomLine;
    }

    /**
     * The subclass stores the dialog, notifies observers of property 1 and requests a rebind.
     */
    public abstract void setDialog(@android.support.annotation.Nullable com.sankuai.erp.mstore.home.star.StarSuccessDialog Dialog);

    @android.support.annotation.Nullable
    public com.sankuai.erp.mstore.home.star.StarSuccessDialog getDialog() {
        return mDialog;
    }

    @android.support.annotation.NonNull
    public static StarSuccessDialogBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component. With attachToRoot false, root only supplies layout
        // parameters.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static StarSuccessDialogBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.inflate(inflater, com.sankuai.erp.mstore.R.layout.mstore_star_success_dialog, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static StarSuccessDialogBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static StarSuccessDialogBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Null parent and not attached, so the caller adds the returned binding's root view
        // itself.
        return android.databinding.DataBindingUtil.inflate(inflater, com.sankuai.erp.mstore.R.layout.mstore_star_success_dialog, null, false, bindingComponent);
    }
    public static StarSuccessDialogBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static StarSuccessDialogBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Binds an already inflated view. The cast holds only if the view came from
        // mstore_star_success_dialog.
        return (StarSuccessDialogBinding)bind(bindingComponent, view, com.sankuai.erp.mstore.R.layout.mstore_star_success_dialog);
    }
}
