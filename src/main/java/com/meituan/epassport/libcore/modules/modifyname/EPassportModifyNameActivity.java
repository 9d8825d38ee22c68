/*
 * Hosts the contact-name change screen as a title-less activity. It reads an optional edit_hint
 * extra and fills its container with the name fragment, passing the hint only when it is
 * non-empty. The fragment is committed immediately, allowing state loss.
 */
package com.meituan.epassport.libcore.modules.modifyname;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meituan.epassport.R;

public class EPassportModifyNameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.epassport_activity_modify_name);
        // Stays null when there is no intent, which selects the fragment without a hint.
        String editHint = null;
        if (getIntent() != null) {
            editHint = getIntent().getStringExtra("edit_hint");
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, TextUtils.isEmpty(editHint) ? EPassportModifyNameFragment.newInstance() : EPassportModifyNameFragment.newInstance(editHint))
                .commitNowAllowingStateLoss();
    }
}
