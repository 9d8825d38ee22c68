/*
 * Concrete binding for the identity-check layout that wires the send-code and next buttons to the
 * fragment set through setFragment. Construction maps the layout's views into a six-slot array,
 * hands the slots to the base constructor and marks everything dirty. setFragment sets a dirty bit
 * and requests a rebind, and executeBindings later consumes the bits and installs or clears the
 * two click listeners. mDirtyFlags is the state these methods share, and it is read and reset only
 * under the object's lock.
 */
package com.sankuai.erp.mstore.databinding;

import android.support.annotation.Nullable;
import android.view.View;

import com.sankuai.erp.mstore.R;

/**
 * 忘记密码前检验身份
 */
public class CheckIdentityFragmentBindingImpl extends CheckIdentityFragmentBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views without a binding expression are found by id, and the value is their slot in the
        // bindings array. For example, ng_mobile_container lands in slot 3 and becomes
        // mobileContainer.
        sViewsWithIds.put(R.id.ng_mobile_container, 3);
        sViewsWithIds.put(R.id.ng_phone_number, 4);
        sViewsWithIds.put(R.id.ng_sms_code, 5);
    }
    // views
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private OnClickListenerImpl mNextClickListener;
    /**
     * Both listener objects are created on first need in executeBindings and then reused, only
     * re-pointed at the current fragment.
     */
    private OnClickListenerImpl1 mSendCodeListener;

    public CheckIdentityFragmentBindingImpl(@android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // Six slots: 0 is the root LinearLayout, 1 is the send-code button, 2 is the next button,
        // and 3 to 5 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CheckIdentityFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.meituan.epassport.base.ui.CountdownButton) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.Button) bindings[2]
            , (com.meituan.epassport.base.ui.InputClearText) bindings[4]
            , (com.meituan.epassport.base.ui.InputClearText) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags of the root and the two bound buttons once mapBindings has placed them
        // in their slots.
        this.mboundView0.setTag(null);
        this.sendCodeButton.setTag(null);
        this.nextButton.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first executeBindings runs the listener step even if no
        // fragment is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 rather than OR-ing drops any other bit. That is harmless because
                // 0x2 alone passes the 0x3 test in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // With no included layouts, pending work means just a nonzero dirty mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        // Returns false for any id other than 2 so the caller knows the variable was not taken. A
        // value of the wrong type for id 2 fails at the cast.
        boolean variableSet = true;
        // 2 is the binding variable id of the fragment
        if (2 == variableId) {
            setFragment((com.sankuai.erp.mstore.login.forget.IdentityCheckFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@android.support.annotation.Nullable com.sankuai.erp.mstore.login.forget.IdentityCheckFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of bindable property 2 before scheduling the rebind. The button
        // listeners change only when executeBindings later runs.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never asks for a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the mask under the lock. A setFragment that arrives while bindings
            // run sets a fresh bit and so triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OnClickListenerImpl1 FragmentOnLeftClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl FragmentOnNextClickAndroidViewViewOnClickListener = null;
        com.sankuai.erp.mstore.login.forget.IdentityCheckFragment Fragment = mFragment;

        // Mask 0x3 covers both the fragment bit and the full-rebind bit. Example:
        // setFragment(null) sets 0x1 and the test passes, but Fragment is null, so both locals
        // stay null and both buttons have their click listeners removed.
        if ((dirtyFlags & 0x3L) != 0) {
            if(Fragment != null) {
                if (mNextClickListener == null) {
                    mNextClickListener = new OnClickListenerImpl();
                }
                FragmentOnNextClickAndroidViewViewOnClickListener = mNextClickListener.setFragment(Fragment);
                if (mSendCodeListener == null) {
                    mSendCodeListener = new OnClickListenerImpl1();
                }
                FragmentOnLeftClickedAndroidViewViewOnClickListener = mSendCodeListener.setFragment(Fragment);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.sendCodeButton.setOnClickListener(FragmentOnLeftClickedAndroidViewViewOnClickListener);
            this.nextButton.setOnClickListener(FragmentOnNextClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.sankuai.erp.mstore.login.forget.IdentityCheckFragment Fragment;

        public OnClickListenerImpl1 setFragment(com.sankuai.erp.mstore.login.forget.IdentityCheckFragment Fragment) {
            this.Fragment = Fragment;
            // Returns null for a null fragment, so executeBindings clears the button's listener
            // instead of installing one that would call through null.
            return Fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Send-code clicks go to onLeftClicked. This listener is installed only after a
            // non-null fragment was stored.
            Fragment.onLeftClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.sankuai.erp.mstore.login.forget.IdentityCheckFragment Fragment;

        public OnClickListenerImpl setFragment(com.sankuai.erp.mstore.login.forget.IdentityCheckFragment Fragment) {
            this.Fragment = Fragment;
            return Fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Clicks on the next button go to onNextClick of the stored fragment.
            Fragment.onNextClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): null
    flag mapping end*/
}
