/*
 * Hosts the sign-up fragment in a title-less activity using the shared container layout.
 */
package com.meituan.epassport.base.signup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.meituan.epassport.base.R;

public class EPassportSignUpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.epassport_activity_common_layout);
        // On recreation the fragment manager restores the existing fragment, so a new one is only
        // added on first creation. It gets a fixed title, an empty subtitle and a visible login
        // entry.
        if (savedInstanceState == null) {
            EPassportSignUpFragment fragment = EPassportSignUpFragment.newInstance("商家注册", "", true);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
