/*
 * Hosts the password change screen: a title-less activity whose container is filled at once,
 * allowing state loss, with a fresh password fragment. That fragment reads any tip extras from
 * this activity's intent.
 */
package com.meituan.epassport.libcore.modules.modifypassword;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meituan.epassport.R;

public class EPassportModifyPasswordActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.epassport_activity_modify_password);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, EPassportModifyPasswordFragment.newInstance())
                .commitNowAllowingStateLoss();
    }
}
