package com.meituan.epassport.manage.modifypassword;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.meituan.epassport.base.DialogHelper;
import com.meituan.epassport.base.error.DialogShowException;
import com.meituan.epassport.manage.ManageConstants;
import com.meituan.epassport.manage.ManageResources;
import com.meituan.epassport.manage.WeakPasswordFragment;

/**
 * Change-password screen: shows the change-password form (old and new password) and finishes
 * once the password is changed. The tips extras are handed to the form as arguments.
 */
public class EPassportModifyPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ManageResources.layout.epassport_activity_common_layout);
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(ManageConstants.FIRST_TIPS_KEY, getIntent().getStringExtra(ManageConstants.FIRST_TIPS_KEY));
        args.putString(ManageConstants.SECOND_TIPS_KEY, getIntent().getStringExtra(ManageConstants.SECOND_TIPS_KEY));
        try {
            DialogHelper.showDialogFragment(getSupportFragmentManager(), WeakPasswordFragment.class,
                    model -> finish(), args);
        } catch (DialogShowException e) {
            finish();
        }
    }
}
