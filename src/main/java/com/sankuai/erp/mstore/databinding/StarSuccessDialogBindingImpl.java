/*
 * Concrete binding for the post-review dialog that makes both the title and the OK button dismiss
 * the StarSuccessDialog set via setDialog. The constructor maps six view slots, builds two click
 * callbacks tagged with source ids and marks the binding dirty. executeBindings attaches the
 * callbacks on a full rebind, and onViewClick looks up mDialog at click time, so replacing the
 * dialog needs no listener update.
 */
package com.sankuai.erp.mstore.databinding;

import android.support.annotation.Nullable;
import android.view.View;

import com.sankuai.erp.mstore.R;

/**
 * 提交五星好评后用的dialog
 */
public class StarSuccessDialogBindingImpl extends StarSuccessDialogBinding implements com.sankuai.erp.mstore.generated.callback.ViewClickListener.ClickHandler {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views found by id and their slots: top_bg goes to slot 3 as topBackground,
        // rating_dialog_tips to slot 4 as messageText, and rating_star_bottom_line to slot 5 as
        // bottomLine.
        sViewsWithIds.put(R.id.top_bg, 3);
        sViewsWithIds.put(R.id.rating_dialog_tips, 4);
        sViewsWithIds.put(R.id.rating_star_bottom_line, 5);
    }
    // views
    @android.support.annotation.NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Source ids are fixed in the constructor, 2 for the title and 1 for OK. They must match the
     * cases in onViewClick.
     */
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mTopCallback;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mOkCallback;

    public StarSuccessDialogBindingImpl(@android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // Six slots: 0 is the root FrameLayout, 1 is the OK button, 2 is the title, and 3 to 5
        // come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private StarSuccessDialogBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[5]
            );
        this.titleText.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.okButton.setTag(null);
        setRootTag(root);
        // listeners
        mTopCallback = new com.sankuai.erp.mstore.generated.callback.ViewClickListener(this, 2);
        // okButton's callback carries id 1 and the title's carries id 2, matching the two cases in
        // onViewClick.
        mOkCallback = new com.sankuai.erp.mstore.generated.callback.ViewClickListener(this, 1);
        // The first executeBindings sees bit 0x2 and attaches both callbacks.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 leads executeBindings to attach callbacks.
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
        // Id 1 is the dialog; any other id returns false and changes nothing.
        boolean variableSet = true;
        // 1 is the binding variable id of the dialog
        if (1 == variableId) {
            setDialog((com.sankuai.erp.mstore.home.star.StarSuccessDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialog(@android.support.annotation.Nullable com.sankuai.erp.mstore.home.star.StarSuccessDialog Dialog) {
        this.mDialog = Dialog;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The 0x1 bit set above is not tested in executeBindings; a click reads the new dialog
        // directly.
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
            // Snapshot and clear under the lock keep a bit set mid-pass for the next pass.
            mDirtyFlags = 0;
        }
        com.sankuai.erp.mstore.home.star.StarSuccessDialog Dialog = mDialog;
        // Fixed callbacks are reattached only on full invalidation; a pass caused by setDialog
        // alone changes no view.
        if ((dirtyFlags & 0x2L) != 0) {

            this.titleText.setOnClickListener(mTopCallback);
            this.okButton.setOnClickListener(mOkCallback);
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int sourceId , android.view.View callbackArg_0) {
        com.sankuai.erp.mstore.home.star.StarSuccessDialog Dialog = mDialog;
        // Dialog != null
        boolean DialogJavaLangObjectNull = false;

        // Both ids call dismiss on the current dialog and do nothing if none is set; any other id
        // is ignored.
        switch(sourceId) {
            case 1: {
                // Dialog != null
                DialogJavaLangObjectNull = (Dialog) != (null);
                if (DialogJavaLangObjectNull) {


                    Dialog.dismiss();
                }
                break;
            }
            case 2: {
                // Dialog != null
                DialogJavaLangObjectNull = (Dialog) != (null);
                if (DialogJavaLangObjectNull) {


                    Dialog.dismiss();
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
