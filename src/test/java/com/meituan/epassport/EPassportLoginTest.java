package com.meituan.epassport;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.R;
import com.meituan.epassport.base.login.EPassportLoginActivity;
import com.meituan.epassport.base.mcsupport.AccountMapConverterImpl;
import com.meituan.epassport.base.loginandsignup.EPassportLoginOrSignUpActivity;
import com.meituan.epassport.base.network.LogoutCallback;
import com.meituan.epassport.base.signup.EPassportSignUpActivity;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.manage.ManageResources;
import com.meituan.epassport.manage.loginbind.EPassportLoginBindPhoneActivity;
import com.sankuai.erp.mstore.StubServerRule;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubserver.StubData;
import stubserver.StubServer;

import static com.sankuai.erp.mstore.ScreenHelper.find;
import static com.sankuai.erp.mstore.ScreenHelper.idle;
import static com.sankuai.erp.mstore.ScreenHelper.idleAndSleep;
import static com.sankuai.erp.mstore.ScreenHelper.texts;
import static com.sankuai.erp.mstore.ScreenHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account SDK's sign-in screens, opened from its public entry (EPassport.*) against the sign-in stand-in:
 * password and SMS login with logout, the bind-phone step a phone-less account is sent to, login-or-sign-up and
 * sign-up; each refuses a wrong password or code with the service's message.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EPassportLoginTest {

    private static StubServer server;

    @Before
    public void setUp() throws Exception {
        server = start(server);
    }

    /** The class's server (started on first use) with the app started on it, and no toast shown yet. */
    public static StubServer start(StubServer server) throws IOException {
        server = StubServerRule.startOnce(server);
        StubServerRule.startAppOn(server);
        ShadowToast.reset();
        return server;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Starts the screen from a host activity through the SDK's entry, as the app would. */
    public static <T extends Activity> T open(Class<T> screen, Consumer<FragmentActivity> entry) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        entry.accept(host);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        T activity = Robolectric.buildActivity(screen, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    public static void type(Activity screen, int id, String text) {
        ((EPassportFormEditText) screen.findViewById(id)).setText(text);
    }

    /** Waits for a toast with the text (any since the test began: the answers of two calls may arrive in either order). */
    public static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Asks for a code to the phone, submits a wrong code (refused with the service's message), then the one sent. */
    public static void submitCode(StubServer server, Activity screen, int phoneId, int codeId, int submitId, String phone)
            throws InterruptedException {
        type(screen, phoneId, phone);
        find(screen.findViewById(codeId), CountdownButton.class).performClick();
        waitFor(() -> server.data.smsCode(phone) != null);
        idleAndSleep(300); // the screen hears of the sent code (some only take a code after that)
        idle();
        type(screen, codeId, "000000");
        screen.findViewById(submitId).performClick();
        waitForToast("验证码错误或已过期");
        type(screen, codeId, server.data.smsCode(phone));
        Thread.sleep(1000); // the button takes one tap a second
        screen.findViewById(submitId).performClick();
    }

    @Test
    public void loginScreenRefusesWrongPasswordAndCodeLogsInBySmsAndLogsOut() throws Exception {
        EPassportLoginActivity login = open(EPassportLoginActivity.class, EPassport::startLoginActivity);
        String labels = texts(login.getWindow().getDecorView());
        assertTrue(labels, labels.contains("密码登录") && labels.contains("验证码登录") && labels.contains("还没有账号？免费注册"));
        assertTrue(login.findViewById(R.id.title_ti).getHeight() > 0);
        assertEquals("请输入账号", ((EPassportFormEditText) login.findViewById(R.id.pfet_input_account)).getEditText().getHint());

        type(login, R.id.pfet_input_account, "mt10001");
        type(login, R.id.pfet_input_password, "wrong-pass");
        login.findViewById(R.id.account_login_btn).performClick();
        waitForToast("账号或密码错误");

        ((ViewPager) login.findViewById(R.id.login_view_pager)).setCurrentItem(1);
        submitCode(server, login, R.id.ep_input_mobile, R.id.ep_input_smscode, R.id.mobile_login_btn, "13800000000");
        waitFor(login::isFinishing);
        String token = EPassport.getAccessToken();
        assertEquals("mt10001", server.data.sessions.get(token).account.login);

        AtomicReference<String> logout = new AtomicReference<>();
        EPassport.logout(login, new LogoutCallback() {
            public void onSuccess() {
                logout.set("ok");
            }

            public void onFailure(String message) {
                logout.set(message);
            }
        });
        waitFor(() -> logout.get() != null);
        assertEquals("", EPassport.getAccessToken());
        assertFalse(server.data.sessions.containsKey(token));
    }

    @Test
    public void accountWithoutPhoneBindsOneAfterLogin() throws Exception {
        StubData.Account account = server.data.addAccount(null, null, "pass1234");
        EPassportLoginActivity login = open(EPassportLoginActivity.class, EPassport::startLoginActivity);
        type(login, R.id.pfet_input_account, account.login);
        type(login, R.id.pfet_input_password, "pass1234");
        login.findViewById(R.id.account_login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(EPassportLoginBindPhoneActivity.class.getName(), intent.getComponent().getClassName());

        EPassportLoginBindPhoneActivity bind = Robolectric.buildActivity(EPassportLoginBindPhoneActivity.class, intent).setup().get();
        idle();
        assertTrue(texts(bind.getWindow().getDecorView()).contains("您的账号 " + account.login + " 未绑定手机号"));
        ((EditText) bind.findViewById(ManageResources.id.phoneEt)).setText("13700000020");
        bind.findViewById(ManageResources.id.smsCodeTtv).performClick();
        waitFor(() -> server.data.smsCode("13700000020") != null);
        EditText code = bind.findViewById(ManageResources.id.codeEt);
        View bindButton = bind.findViewById(ManageResources.id.bindBut);
        code.setText("000000");
        assertTrue(bindButton.isEnabled());
        bindButton.performClick();
        waitForToast("验证码错误或已过期");

        code.setText(server.data.smsCode("13700000020"));
        Thread.sleep(1000); // the button takes one tap a second
        bindButton.performClick();
        waitFor(bind::isFinishing);
        assertEquals("13700000020", account.phone);
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginOrSignUpRegistersANewPhone() throws Exception {
        EPassportLoginOrSignUpActivity screen = open(EPassportLoginOrSignUpActivity.class, EPassport::startLoginOrSignUpActivity);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("登录/注册"));
        submitCode(server, screen, R.id.ep_input_mobile, R.id.ep_input_smscode, R.id.mobile_login_btn, "13700000021");
        waitFor(screen::isFinishing);
        assertEquals(1, server.data.accountsByPhone("13700000021").size());
        assertEquals(server.data.accountsByPhone("13700000021").get(0), server.data.sessions.get(EPassport.getAccessToken()).account);
    }

    @Test
    public void signUpCreatesTheAccountAndRefusesARegisteredPhone() {
        EPassportSignUpActivity screen = open(EPassportSignUpActivity.class, EPassport::startSignUpActivity);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("注册并登录"));
        type(screen, R.id.user_register_phone, "13800000000");
        clickText(screen, "获取验证码");
        waitForToast("该手机号已注册，请直接登录");

        type(screen, R.id.user_register_phone, "13700000022");
        clickText(screen, "获取验证码");
        waitFor(() -> server.data.smsCode("13700000022") != null);
        type(screen, R.id.user_register_captcha, server.data.smsCode("13700000022"));
        find(screen.findViewById(R.id.privacy_view), CheckBox.class).setChecked(true);
        clickText(screen, "注册并登录");
        waitForToast("注册成功");
        assertEquals(1, server.data.accountsByPhone("13700000022").size());
    }

    /** Enter in the code field submits only as the button does: not before the privacy terms are accepted. */
    @Test
    public void signUpWaitsForThePrivacyTermsOnEnter() {
        EPassportSignUpActivity screen = open(EPassportSignUpActivity.class, EPassport::startSignUpActivity);
        type(screen, R.id.user_register_phone, "13700000023");
        clickText(screen, "获取验证码");
        waitFor(() -> server.data.smsCode("13700000023") != null);
        type(screen, R.id.user_register_captcha, server.data.smsCode("13700000023"));
        find(screen.findViewById(R.id.user_register_captcha), EditText.class)
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idleAndSleep(1000);
        idle();
        assertTrue(server.data.accountsByPhone("13700000023").isEmpty());
    }

    /** A recreated sign-up screen keeps its restored fragment and that fragment's title. */
    @Test
    public void signUpKeepsItsTitleWhenRecreated() {
        ActivityController<EPassportSignUpActivity> screen = Robolectric.buildActivity(EPassportSignUpActivity.class).setup();
        screen.recreate();
        idle();
        assertEquals("商家注册", ((TextView) screen.get().findViewById(R.id.title_view)).getText().toString());
    }

    /** An account restored from its map becomes the stored one, whose token later requests send. */
    @Test
    public void restoredAccountMapIsStored() {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", "restored-token");
        map.put("expireIn", Integer.MAX_VALUE);
        map.put("refreshIn", Integer.MAX_VALUE);
        map.put("id", 7);
        map.put("accountLogin", "restored1");
        assertTrue(new AccountMapConverterImpl().fromAccountMap(map));
        assertEquals("restored-token", EPassport.getAccessToken());
        assertEquals("restored1", EPassport.getLogin());
    }

    private static void clickText(Activity screen, String label) {
        com.sankuai.erp.mstore.ScreenHelper.clickText(screen.getWindow().getDecorView(), label);
    }
}
