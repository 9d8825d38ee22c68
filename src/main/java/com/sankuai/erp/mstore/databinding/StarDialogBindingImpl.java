/*
 * Concrete binding for the star-rating dialog that routes clicks on the title and on the close,
 * later and submit buttons to the StarDialog set via setStarDialog. The constructor maps twelve
 * view slots, builds four click callbacks tagged with source ids and marks the binding dirty.
 * executeBindings attaches those fixed callbacks, and onViewClick, which this binding implements
 * as their handler, reads mDialog at click time and picks the dialog method by source id. Because
 * the dialog is looked up on each click, replacing it needs no listener rebind.
 */
package com.sankuai.erp.mstore.databinding;

import android.support.annotation.Nullable;
import android.view.View;

import com.sankuai.erp.mstore.R;

/**
 * 提交五星好评时候用的Dialog
 */
public class StarDialogBindingImpl extends StarDialogBinding implements com.sankuai.erp.mstore.generated.callback.ViewClickListener.ClickHandler {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views found by id and their slots: top_bg goes to slot 5 and becomes topBackground,
        // rating_dialog_tips goes to slot 6 as tipsText, and so on up to line in slot 11 as
        // dividerLine.
        sViewsWithIds.put(R.id.top_bg, 5);
        sViewsWithIds.put(R.id.rating_dialog_tips, 6);
        sViewsWithIds.put(R.id.baseratingbar_main, 7);
        sViewsWithIds.put(R.id.rating_star_dialog_edit, 8);
        sViewsWithIds.put(R.id.rating_star_bottom_line, 9);
        sViewsWithIds.put(R.id.mstore_star_dialog_bottom_ll, 10);
        sViewsWithIds.put(R.id.line, 11);
    }
    // views
    @android.support.annotation.NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Callbacks are built once in the constructor with fixed source ids: 4 title, 3 submit, 2
     * later, 1 close. These ids must match the cases in onViewClick.
     */
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mTitleCallback;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mSubmitCallback;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mLaterCallback;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCloseCallback;

    public StarDialogBindingImpl(@android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // Twelve slots: 0 is the root FrameLayout, slots 1 to 3 are the close, later and submit
        // buttons, 4 is the title, and 5 to 11 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private StarDialogBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.sankuai.mstore.widget.ratingbar.BaseRatingBar) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[9]
            , (android.support.v7.widget.AppCompatEditText) bindings[8]
            , (android.view.View) bindings[5]
            );
        this.titleText.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.closeButton.setTag(null);
        this.laterButton.setTag(null);
        this.submitButton.setTag(null);
        // The tags of the root, the title and the three buttons are cleared once they sit in their
        // slots.
        setRootTag(root);
        // listeners
        mTitleCallback = new com.sankuai.erp.mstore.generated.callback.ViewClickListener(this, 4);
        mSubmitCallback = new com.sankuai.erp.mstore.generated.callback.ViewClickListener(this, 3);
        mLaterCallback = new com.sankuai.erp.mstore.generated.callback.ViewClickListener(this, 2);
        // Each callback gets this binding as handler plus its source id; closeButton's callback
        // carries 1, matching case 1 in onViewClick.
        mCloseCallback = new com.sankuai.erp.mstore.generated.callback.ViewClickListener(this, 1);
        // The first executeBindings sees bit 0x2 and attaches all four callbacks.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 makes executeBindings attach callbacks, so this assignment is what
                // reattaches them.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        // Here id 1 is the dialog, while the fragment bindings use id 2; any other id returns
        // false.
        boolean variableSet = true;
        // 1 is the binding variable id of the dialog
        if (1 == variableId) {
            setStarDialog((com.sankuai.erp.mstore.home.star.StarDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStarDialog(@android.support.annotation.Nullable com.sankuai.erp.mstore.home.star.StarDialog Dialog) {
        this.mDialog = Dialog;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Sets only bit 0x1, which executeBindings does not test. The new dialog is picked up on
        // the next click through onViewClick.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so a bit set during this pass survives for the
            // next one.
            mDirtyFlags = 0;
        }
        com.sankuai.erp.mstore.home.star.StarDialog Dialog = mDialog;
        // Tests 0x2 alone because the callbacks are fixed objects that never depend on the dialog.
        // A pass caused only by setStarDialog touches no view.
        if ((dirtyFlags & 0x2L) != 0) {

            this.titleText.setOnClickListener(mTitleCallback);
            this.closeButton.setOnClickListener(mCloseCallback);
            this.laterButton.setOnClickListener(mLaterCallback);
            this.submitButton.setOnClickListener(mSubmitCallback);
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int sourceId , android.view.View callbackArg_0) {
        // mDialog is read once per click, so the dialog used is whichever was set last, even if it
        // changed after the bindings ran.
        com.sankuai.erp.mstore.home.star.StarDialog Dialog = mDialog;
        // Dialog != null
        boolean DialogJavaLangObjectNull = false;

        // Every case does nothing when no dialog is set. Close (1) and later (2) both call
        // ignore(false, false), submit (3) calls submitComment(true), and the title (4) calls
        // ignore(false, true); an unknown id does nothing.
        switch(sourceId) {
            case 1: {
                // Dialog != null
                DialogJavaLangObjectNull = (Dialog) != (null);
                if (DialogJavaLangObjectNull) {


                    Dialog.ignore(false, false);
                }
                break;
            }
            case 2: {
                // Dialog != null
                DialogJavaLangObjectNull = (Dialog) != (null);
                if (DialogJavaLangObjectNull) {


                    Dialog.ignore(false, false);
                }
                break;
            }
            case 3: {
                // Dialog != null
                DialogJavaLangObjectNull = (Dialog) != (null);
                if (DialogJavaLangObjectNull) {


                    Dialog.submitComment(true);
                }
                break;
            }
            case 4: {
                // Dialog != null
                DialogJavaLangObjectNull = (Dialog) != (null);
                if (DialogJavaLangObjectNull) {


                    Dialog.ignore(false, true);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Dialog
        flag 1 (0x2L): null
    flag mapping end*/
}
