/*
 * Hosts phone binding and picks its fragment from the "current_account_already_binded" extra: true
 * opens the rebind screen, while a missing or false extra opens the first-time bind screen.
 */
package com.meituan.epassport.manage.bindphone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.manage.ManageResources;

public class EPassportBindPhoneActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ManageResources.layout.epassport_activity_common_layout);
        // This is skipped on recreation, when the fragment manager has already restored the chosen
        // fragment.
        if (savedInstanceState == null) {
            boolean accountBindPhone = getIntent().getBooleanExtra("current_account_already_binded", false);
            BaseFragment bindPhoneFragment = accountBindPhone ? EPassportReBindPhoneFragment.newInstance()
                    : EPassportBindPhoneFragment.newInstance();
            // replace empties the container before inserting, so only one bind fragment is
            // present.
            getSupportFragmentManager().beginTransaction().replace(ManageResources.id.container, bindPhoneFragment).commit();
        }
    }
}
