/*
 * Hosts the combined login-or-sign-up screen in a title-less window and attaches the form fragment
 * to the container.
 */
package com.meituan.epassport.base.loginandsignup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.meituan.epassport.base.ResourceIds;

public class EPassportLoginOrSignUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.layout.epassport_activity_common_layout);
        // After a configuration change the fragment manager restores the existing fragment, so
        // adding another here would stack a duplicate.
        if (savedInstanceState == null) {
            EPassportLoginOrSignUpFragment fragment = EPassportLoginOrSignUpFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(ResourceIds.id.container, fragment).commit();
        }
    }
}
