/*
 * Hosts the add-account screen: a window with no title, using the shared container layout, into
 * which the add-account fragment is placed.
 */
package com.meituan.epassport.manage.addaccount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.meituan.epassport.manage.ManageResources;

/**
 *添加账号activity
 */
public class EPassportAddAccountActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ManageResources.layout.epassport_activity_common_layout);
        // This runs only on first creation; after recreation the fragment manager restores the
        // existing fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            EPassportAddAccountFragment addAccountFragment = EPassportAddAccountFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(ManageResources.id.container, addAccountFragment).commitAllowingStateLoss();
        }
    }
}
