package com.sankuai.erp.mstore.login;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.StubServerRule;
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

import stubserver.StubData;
import stubserver.StubServer;

import static com.sankuai.erp.mstore.ScreenHelper.clickText;
import static com.sankuai.erp.mstore.ScreenHelper.idleAndSleep;
import static com.sankuai.erp.mstore.ScreenHelper.submitPassword;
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
        server = StubServerRule.startOnce(server);
        StubServerRule.startAppOn(server);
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
            idleAndSleep(50);
        }
        assertNotNull(server.data.smsCode(PHONE));
        ((EditText) forget.findViewById(R.id.sms_code_input)).setText(server.data.smsCode(PHONE));
        forget.findViewById(R.id.ng_next_btn).performClick();
        for (int i = 0; i < 600 && forget.findViewById(R.id.ng_password) == null; i++) {
            idleAndSleep(50);
        }
        ((EditText) forget.findViewById(R.id.ng_password)).setText("abc12345");
        forget.findViewById(R.id.ng_confirm).performClick();
        // The server takes the password before the app hears back: wait for the app's success dialog and leave by it.
        Intent toLogin = null;
        for (int i = 0; i < 600 && toLogin == null; i++) {
            idleAndSleep(50);
            if (ShadowDialog.getLatestDialog() != null) {
                clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新登录");
            }
            toLogin = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("abc12345", server.data.accountByLogin("mt10001").password);
        assertEquals(LoginType.PWD.ordinal(), toLogin.getIntExtra("loginType", -1));

        LoginOrSignUpActivity login = Robolectric.buildActivity(LoginOrSignUpActivity.class, toLogin).setup().get();
        submitPassword(login, "mt10001", "abc12345");
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            idleAndSleep(50);
            next = shadowOf(login).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals("com.sankuai.erp.mstore.main.MainActivity", next.getAction());
    }

    @Test
    public void otherPhoneAfterBackFromResetResetsThatPhonesAccount() {
        StubData.Account other = server.data.addAccount(null, "13900000009", "pass1234");
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgetActivity.class)).setup().get();
        verifyPhoneThenWaitForReset(forget, PHONE);
        forget.onBackPressed();
        verifyPhoneThenWaitForReset(forget, other.phone);
        ((EditText) forget.findViewById(R.id.ng_password)).setText("xyz12345");
        forget.findViewById(R.id.ng_confirm).performClick();
        for (int i = 0; i < 200 && !"xyz12345".equals(other.password); i++) {
            idleAndSleep(50);
        }
        assertEquals("xyz12345", other.password);
    }

    private static void verifyPhoneThenWaitForReset(ForgetActivity forget, String phone) {
        ((EditText) forget.findViewById(R.id.ng_phone_number)).setText(phone);
        forget.findViewById(R.id.send_code_button).performClick();
        for (int i = 0; i < 600 && server.data.smsCode(phone) == null; i++) {
            idleAndSleep(50);
        }
        ((EditText) forget.findViewById(R.id.sms_code_input)).setText(server.data.smsCode(phone));
        forget.findViewById(R.id.ng_next_btn).performClick();
        for (int i = 0; i < 600 && forget.findViewById(R.id.ng_password) == null; i++) {
            idleAndSleep(50);
        }
        assertNotNull(forget.findViewById(R.id.ng_password));
    }
}
