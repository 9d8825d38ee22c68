/*
 * Hosts EPassportLoginFragment in a title-less activity and moves the content up while the soft
 * keyboard is open. On first creation it adds a new fragment to the container. After recreation it
 * looks up the fragment that the manager restored, so that activity results are forwarded to the
 * live instance.
 */
package com.meituan.epassport.base.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.meituan.epassport.base.R;
import com.meituan.epassport.base.utils.KeyboardHelper;

public class EPassportLoginActivity extends AppCompatActivity implements
        KeyboardHelper.KeyboardListener {
    EPassportLoginFragment loginFragment;
    private View container;
    private int translationOffset;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.epassport_activity_common_layout);
        container = findViewById(R.id.container);
        // The slide distance in pixels, read from the dp_70 dimension.
        translationOffset = getResources().getDimensionPixelSize(R.dimen.dp_70);
        if (bundle == null) {
            loginFragment = EPassportLoginFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, loginFragment).commit();
        } else {
            loginFragment = (EPassportLoginFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        final KeyboardHelper keyboardHelper = new KeyboardHelper();
        keyboardHelper.attach(this);
        keyboardHelper.setKeyboardListener(this);
    }

    @Override
    public void onKeyboardToggled(boolean open) {
        // When the keyboard opens, the container moves up by the offset over 100 ms. When it
        // closes, the container returns to 0.
        container.animate()
                .translationY(open ? -translationOffset : 0)
                .setDuration(100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bind-phone screen is started through this activity, so its result arrives here first
        // and must be passed on to the fragment.
        if (loginFragment != null) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
