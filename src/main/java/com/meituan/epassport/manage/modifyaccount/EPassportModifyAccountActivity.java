package com.meituan.epassport.manage.modifyaccount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.meituan.epassport.base.DialogHelper;
import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.error.DialogShowException;
import com.meituan.epassport.base.network.model.NeedChangeModel;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.manage.ManageResources;
import com.meituan.epassport.manage.SensitiveModifyFragment;

/**
 * Change-login screen: shows the account form with only the login field, filled from the stored
 * account, and finishes once the change is saved.
 */
public class EPassportModifyAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ManageResources.layout.epassport_activity_common_layout);
        if (savedInstanceState != null) {
            return;
        }
        TokenBaseModel user = AccountStoreFacade.getTokenBaseModel();
        NeedChangeModel needChange = new NeedChangeModel();
        markChange(needChange);
        user.setNeedChange(needChange);
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        try {
            DialogHelper.showDialogFragment(getSupportFragmentManager(), SensitiveModifyFragment.class,
                    model -> finish(), args);
        } catch (DialogShowException e) {
            finish();
        }
    }

    /**
     * Marks the one field the form shows: the login here.
     */
    protected void markChange(NeedChangeModel needChange) {
        needChange.setNeedChangeLogin(true);
    }
}
