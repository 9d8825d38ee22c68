/*
 * Declares typed handles for the views of the five-star rating dialog layout and its one bindable
 * variable, a StarDialog. It also provides static helpers that inflate or bind mstore_star_dialog
 * through DataBindingUtil. The subclass hands all eleven views to the protected constructor and
 * implements setStarDialog, which writes mDialog; getDialog only reads it. Overloads without a
 * component use DataBindingUtil's default component, and overloads without a parent inflate
 * detached.
 */
package com.sankuai.erp.mstore.databinding;

/**
 * 提交五星好评时候用的Dialog
 */
public abstract class StarDialogBinding extends android.databinding.ViewDataBinding {
    /**
     * Every handle is final and assigned once in the constructor, so none is ever reassigned.
     */
    @android.support.annotation.NonNull
    public final com.sankuai.mstore.widget.ratingbar.BaseRatingBar ratingBar;
    @android.support.annotation.NonNull
    public final android.widget.TextView titleText;
    @android.support.annotation.NonNull
    public final android.view.View dividerLine;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout bottomLayout;
    @android.support.annotation.NonNull
    public final android.widget.Button closeButton;
    @android.support.annotation.NonNull
    public final android.widget.Button laterButton;
    @android.support.annotation.NonNull
    public final android.widget.Button submitButton;
    @android.support.annotation.NonNull
    public final android.widget.TextView tipsText;
    @android.support.annotation.NonNull
    public final android.view.View bottomLine;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.AppCompatEditText ratingEditText;
    @android.support.annotation.NonNull
    public final android.view.View topBackground;
    /**
     * Null until setStarDialog is called; getDialog returns the last value set, including null.
     */
    @android.databinding.Bindable
    protected com.sankuai.erp.mstore.home.star.StarDialog mDialog;

    /**
     * Fields are assigned in parameter order, and the subclass picks each argument from its own
     * bindings slot.
     */
    protected StarDialogBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , com.sankuai.mstore.widget.ratingbar.BaseRatingBar ratingBar, android.widget.TextView titleText, android.view.View dividerLine, android.widget.LinearLayout bottomLayout, android.widget.Button closeButton, android.widget.Button laterButton, android.widget.Button submitButton, android.widget.TextView tipsText, android.view.View bottomLine, android.support.v7.widget.AppCompatEditText ratingEditText, android.view.View topBackground
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ratingBar = ratingBar;
        this.titleText = titleText;
        this.dividerLine = dividerLine;
        this.bottomLayout = bottomLayout;
        this.closeButton = closeButton;
        this.laterButton = laterButton;
        this.submitButton = submitButton;
        this.tipsText = tipsText;
        this.bottomLine = bottomLine;
        this.ratingEditText = ratingEditText;
        this.topBackground = topBackground;
    }

    /**
     * The subclass stores the dialog in mDialog, notifies observers and requests a rebind.
     */
    public abstract void setStarDialog(@android.support.annotation.Nullable com.sankuai.erp.mstore.home.star.StarDialog Dialog);

    @android.support.annotation.Nullable
    public com.sankuai.erp.mstore.home.star.StarDialog getDialog() {
        return mDialog;
    }

    @android.support.annotation.NonNull
    public static StarDialogBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component. With attachToRoot false, root only supplies layout
        // parameters and the view is not added.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static StarDialogBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Every inflate path names mstore_star_dialog, so the returned binding always wraps that
        // layout.
        return android.databinding.DataBindingUtil.inflate(inflater, com.sankuai.erp.mstore.R.layout.mstore_star_dialog, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static StarDialogBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static StarDialogBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Null parent and not attached, so the caller adds the returned binding's root view, for
        // example as a dialog's content.
        return android.databinding.DataBindingUtil.inflate(inflater, com.sankuai.erp.mstore.R.layout.mstore_star_dialog, null, false, bindingComponent);
    }
    public static StarDialogBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static StarDialogBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Binds an already inflated view. The cast holds only if the view came from
        // mstore_star_dialog.
        return (StarDialogBinding)bind(bindingComponent, view, com.sankuai.erp.mstore.R.layout.mstore_star_dialog);
    }
}
