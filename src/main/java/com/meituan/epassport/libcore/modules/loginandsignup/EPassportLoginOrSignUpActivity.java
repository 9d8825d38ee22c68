/*
 * Hosts the login-or-sign-up screen: it hides the title bar, inflates a layout holding a
 * container, and puts a new EPassportLoginOrSignUpFragment into that container.
 */
package com.meituan.epassport.libcore.modules.loginandsignup;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meituan.epassport.R;

/**
 * 登录、注册页
 */
public class EPassportLoginOrSignUpActivity extends AppCompatActivity {

    private View mRootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView installs the content, so this
        // call must come first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.epassport_activity_register);

        EPassportLoginOrSignUpFragment fragment = EPassportLoginOrSignUpFragment.newInstance();
        // Committing now runs the transaction at once, so the fragment is attached when the
        // activity creates it; allowing state loss avoids an exception if the activity state was
        // already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitNowAllowingStateLoss();
        mRootView = findViewById(R.id.container);
    }
}
