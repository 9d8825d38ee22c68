package com.meituan.epassport.manage.loginbind;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.ManageResources;

/**
 * 登录绑定引导的Activity
 */
public class EPassportLoginBindPhoneActivity extends AppCompatActivity {

    /**
     * Builds the bind-phone fragment, wires its callback, then shows it in the common container
     * layout.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);
        // newInstance only returns a new fragment; the listener is set before the fragment
        // is added, so none of its callbacks reach the default listener.
        EPassportLoginBindPhoneFragment fragment = EPassportLoginBindPhoneFragment.newInstance();
        // onBindSuccess returns true so the fragment does not show its own success toast or call
        // finishHost; onBindFinish returns false.
        fragment.setListener(new BindPhoneCallback() {
            @Override
            boolean onBindSuccess() {
                ToastUtils.showToast(EPassportLoginBindPhoneActivity.this, getString(ManageResources.string.epassport_phone_bind_success));
                onBindFinish();
                return true;
            }

            @Override
            boolean onBindFinish() {
                EPassportLoginBindPhoneActivity.this.setResult(RESULT_OK);
                EPassportLoginBindPhoneActivity.this.finish();
                return false;
            }
        });

        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(ManageResources.layout.epassport_activity_common_layout);
        getSupportFragmentManager().beginTransaction().replace(ManageResources.id.container, fragment).commit();
    }

    /**
     * Back press ends with RESULT_OK, the same result code used when binding finishes.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }
}
