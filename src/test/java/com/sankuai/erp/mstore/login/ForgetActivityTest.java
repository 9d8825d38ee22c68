package com.sankuai.erp.mstore.login;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.base.network.NetworkConfig;
import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.config.EnvConfig;
import com.sankuai.erp.mstore.customui.CustomFormEditText;
import com.sankuai.erp.mstore.init.AppInitializer;
import com.sankuai.erp.mstore.login.forget.ForgetActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password: phone and SMS check, new password by ticket, then the login screen accepts it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForgetActivityTest {

    private static final String PHONE = "13800000000";
    private static StubServer server;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new StubServer(0).start();
        }
        EnvConfig.setBossUrl(server.url());
        EnvConfig.setMstoreUrl(server.url());
        RuntimeEnvironment.getApplication();
        AppInitializer.startInitTask();
        NetworkConfig.INSTANCE.setCustomUrl(server.url());
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
    }

    @Test
    public void resetPasswordByTicketThenPasswordLoginOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, new Intent(app, ForgetActivity.class)).setup().get();
        ((EditText) forget.findViewById(R.id.ng_phone_number)).setText(PHONE);
        forget.findViewById(R.id.send_code_button).performClick();
        for (int i = 0; i < 600 && server.data.smsCode(PHONE) == null; i++) {
            idle();
        }
        assertNotNull(server.data.smsCode(PHONE));
        ((EditText) forget.findViewById(R.id.sms_code_input)).setText(server.data.smsCode(PHONE));
        forget.findViewById(R.id.ng_next_btn).performClick();
        for (int i = 0; i < 600 && forget.findViewById(R.id.ng_password) == null; i++) {
            idle();
        }
        ((EditText) forget.findViewById(R.id.ng_password)).setText("abc12345");
        forget.findViewById(R.id.ng_confirm).performClick();
        // The server takes the password before the app hears back: wait for the app's success dialog and leave by it.
        Intent toLogin = null;
        for (int i = 0; i < 600 && toLogin == null; i++) {
            idle();
            if (ShadowDialog.getLatestDialog() != null) {
                clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新登录");
            }
            toLogin = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("abc12345", server.data.accountByLogin("mt10001").password);
        assertEquals(LoginType.PWD.ordinal(), toLogin.getIntExtra("loginType", -1));

        LoginOrSignUpActivity login = Robolectric.buildActivity(LoginOrSignUpActivity.class, toLogin).setup().get();
        ((CustomFormEditText) login.findViewById(R.id.ep_input_account)).getEditText().setText("mt10001");
        ((CustomFormEditText) login.findViewById(R.id.ep_input_pwd)).getEditText().setText("abc12345");
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.startUse).performClick();
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            idle();
            next = shadowOf(login).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals("com.sankuai.erp.mstore.main.MainActivity", next.getAction());
    }

    private static void clickText(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
