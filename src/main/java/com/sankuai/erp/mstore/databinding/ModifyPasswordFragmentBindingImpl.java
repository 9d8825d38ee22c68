/*
 * Concrete binding for the set-new-password layout whose only bound behavior is the submit
 * button's click listener, which forwards to the fragment's onLeftClicked. The constructor maps
 * five view slots, passes them to the base class and marks everything dirty. setFragment adds a
 * dirty bit and requests a rebind, and executeBindings consumes the bits and installs or clears
 * the listener. mDirtyFlags is shared by these methods and is read and written under the object's
 * lock.
 */
package com.sankuai.erp.mstore.databinding;

import android.support.annotation.Nullable;
import android.view.View;

import com.sankuai.erp.mstore.R;

/**
 * 忘记密码（设置新密码）
 */
public class ModifyPasswordFragmentBindingImpl extends ModifyPasswordFragmentBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers for views found by id: ng_password lands in slot 2 and becomes
        // passwordInput, pwd_line goes to slot 3 and pwd_error_prompt to slot 4.
        sViewsWithIds.put(R.id.ng_password, 2);
        sViewsWithIds.put(R.id.pwd_line, 3);
        sViewsWithIds.put(R.id.pwd_error_prompt, 4);
    }
    // views
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private OnClickListenerImpl mOnClickListener;

    public ModifyPasswordFragmentBindingImpl(@android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // Five slots: 0 is the root, 1 is the submit button that carries a binding, and 2 to 4
        // come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ModifyPasswordFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order, so slot 4 becomes
        // errorPrompt and slot 3 becomes passwordLine.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.submitButton.setTag(null);
        setRootTag(root);
        // The first pass runs the listener step even when no fragment has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 discards other bits, but 0x2 alone passes the 0x3 test in
                // executeBindings.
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
        // Only id 2 is accepted; any other id returns false and changes nothing.
        boolean variableSet = true;
        // 2 is the binding variable id of the fragment
        if (2 == variableId) {
            setFragment((com.sankuai.erp.mstore.login.forget.ResetPasswordFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@android.support.annotation.Nullable com.sankuai.erp.mstore.login.forget.ResetPasswordFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 2 hear about the change now, while the listener is updated only on
        // the rebind that follows.
        notifyPropertyChanged(2);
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
            // The snapshot-and-clear under the lock keeps a bit set during binding for the next
            // pass.
            mDirtyFlags = 0;
        }
        OnClickListenerImpl FragmentOnLeftClickedAndroidViewViewOnClickListener = null;
        com.sankuai.erp.mstore.login.forget.ResetPasswordFragment Fragment = mFragment;

        // Either bit triggers the listener update. With a null fragment the local stays null and
        // the submit button loses its click listener, but the listener object is kept for reuse.
        if ((dirtyFlags & 0x3L) != 0) {
            if(Fragment != null) {
                if (mOnClickListener == null) {
                    mOnClickListener = new OnClickListenerImpl();
                }
                FragmentOnLeftClickedAndroidViewViewOnClickListener = mOnClickListener.setFragment(Fragment);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.submitButton.setOnClickListener(FragmentOnLeftClickedAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.sankuai.erp.mstore.login.forget.ResetPasswordFragment Fragment;

        public OnClickListenerImpl setFragment(com.sankuai.erp.mstore.login.forget.ResetPasswordFragment Fragment) {
            this.Fragment = Fragment;
            // A null result for a null fragment keeps a listener that would call through null off
            // the button.
            return Fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to onLeftClicked of the fragment stored by the last non-null
            // setFragment.
            Fragment.onLeftClicked(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): null
    flag mapping end*/
}
