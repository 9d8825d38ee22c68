package com.sankuai.erp.mstore.login;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.network.model.AccessToken;
import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.StubServerRule;
import com.sankuai.erp.mstore.business.runtime.JumpCenter;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.erp.mstore.customui.CustomFormEditText;
import com.sankuai.erp.mstore.home.mine.shopinfo.ChooseOrSwitchShopActivity;
import com.sankuai.erp.mstore.home.mine.shopinfo.Type;
import com.sankuai.erp.mstore.poi.CreatePoiActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubData;
import stubserver.StubServer;

import static com.sankuai.erp.mstore.ScreenHelper.idleAndSleep;
import static com.sankuai.erp.mstore.ScreenHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's login screen: SMS code from the server, login with it or with a password, agreements, then the shop query decides. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginOrSignUpActivityTest {

    /** One server for the class: the app's network services keep the address they were first built with. */
    private static StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServerRule.startOnce(server);
        app = StubServerRule.startAppOn(server);
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
    }

    @Test
    public void smsLoginWithOneShopOpensMain() {
        LoginOrSignUpActivity login = openLogin().get();
        assertEquals("请输入手机号", hint(login, R.id.ep_input_mobile));
        assertEquals("请输入验证码", hint(login, R.id.ep_input_smscode));
        assertEquals("请输入账号", hint(login, R.id.ep_input_account));
        assertEquals("请输入密码", hint(login, R.id.ep_input_pwd));
        // Waits for the agreements fetched from the server to be linked: the login then signs them.
        TextView protocol = login.findViewById(R.id.protocol);
        for (int i = 0; i < 600 && ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ProtocolSpan.class).length == 0; i++) {
            idleAndSleep(50);
        }
        Intent next = loginBySms(login, "13800000000");
        assertEquals("com.sankuai.erp.mstore.main.MainActivity", next.getAction());
        assertTrue(EPassport.getAccessToken().length() > 0);
        assertEquals(EPassport.getAccessToken(), RuntimeEnv.getInstance().getLoginToken());
        assertTrue(server.data.accountsByPhone("13800000000").get(0).signed.size() > 0);
    }

    @Test
    public void smsLoginWithoutShopOpensCreateShop() {
        server.data.addAccount(null, "13900000000", null);
        LoginOrSignUpActivity login = openLogin().get();
        Intent next = loginBySms(login, "13900000000");
        assertEquals(CreatePoiActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void smsLoginWithSeveralShopsOpensChooseShop() {
        StubData.Account account = server.data.addAccount(null, "13700000000", null);
        server.data.addShop(account, "一号店", "示例路1号");
        server.data.addShop(account, "二号店", "示例路2号");
        Intent next = loginBySms(openLogin().get(), "13700000000");
        assertEquals(ChooseOrSwitchShopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Type.CHOOSE.ordinal(), next.getIntExtra("type", -1));
        assertEquals(EPassport.getAccessToken(), next.getStringExtra("token"));
    }

    @Test
    public void wrongSmsCodeShowsTheServersErrorAndStays() {
        LoginOrSignUpActivity login = openLogin().get();
        String code = sendCode(login, "13800000000");
        // the code button counts down
        assertFalse(login.getCodeDownButton().isEnabled());
        assertTrue(login.getCodeDownButton().getText().toString(), login.getCodeDownButton().getText().toString().startsWith("重新获取 "));
        int toasts = ShadowToast.shownToastCount();
        submit(login, R.id.ep_input_smscode, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误或已过期", nextToast(toasts));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Starting before asking for a code only asks for one; a code then sent to another phone logs that phone in. */
    @Test
    public void codeForAnotherPhoneAfterAnEarlyStartLogsIn() throws Exception {
        LoginOrSignUpActivity login = openLogin().get();
        ((CustomFormEditText) login.findViewById(R.id.ep_input_mobile)).getEditText().setText("13900000009");
        submit(login, R.id.ep_input_smscode, "123456");
        waitFor(() -> ShadowToast.showedToast("请获取手机号验证码"));
        server.data.addAccount(null, "13900000001", null);
        String code = sendCode(login, "13900000001");
        Thread.sleep(2000); // the start button takes one tap in two seconds
        submit(login, R.id.ep_input_smscode, code);
        assertEquals(CreatePoiActivity.class.getName(), nextScreen(login).getComponent().getClassName());
    }

    /** Password login from the screen's switch; the token it stores is still there when the screen is made again, and is renewed after its refresh time. */
    @Test
    public void passwordLoginStoresTheTokenForTheNextScreen() {
        ActivityController<LoginOrSignUpActivity> controller = openLogin();
        LoginOrSignUpActivity login = controller.get();
        login.findViewById(R.id.switch_login_type).performClick();
        ((CustomFormEditText) login.findViewById(R.id.ep_input_account)).getEditText().setText("mt10001");
        submit(login, R.id.ep_input_pwd, "store1234");
        Intent next = nextScreen(login);
        assertEquals("com.sankuai.erp.mstore.main.MainActivity", next.getAction());
        String token = EPassport.getAccessToken();
        assertEquals("mt10001", server.data.sessions.get(token).account.login);

        controller.recreate();
        assertEquals(token, EPassport.getAccessToken());
        assertEquals(token, RuntimeEnv.getInstance().getLoginToken());

        // Later, past the refresh time the server gave: the next read renews the token in the background.
        int now = (int) (System.currentTimeMillis() / 1000);
        AccountStoreFacade.saveAccessToken(new AccessToken(token, AccountStoreFacade.getRefreshToken(), now + 60, now - 1));
        for (int i = 0; i < 600 && token.equals(EPassport.getAccessToken()); i++) {
            idleAndSleep(50);
        }
        assertEquals("mt10001", server.data.sessions.get(EPassport.getAccessToken()).account.login);
        assertFalse(token.equals(EPassport.getAccessToken()));
    }

    private ActivityController<LoginOrSignUpActivity> openLogin() {
        JumpCenter.toLogin(app, null, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginOrSignUpActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(LoginOrSignUpActivity.class, intent).setup();
    }

    private Intent loginBySms(LoginOrSignUpActivity login, String phone) {
        submit(login, R.id.ep_input_smscode, sendCode(login, phone));
        return nextScreen(login);
    }

    /** Asks for a code and waits until the screen says it was sent (the presenter then knows the phone), then reads it off the server. */
    private String sendCode(LoginOrSignUpActivity login, String phone) {
        ((CustomFormEditText) login.findViewById(R.id.ep_input_mobile)).getEditText().setText(phone);
        login.getCodeDownButton().performClick();
        assertEquals(login.getString(R.string.epassport_login_send_sms_success), nextToast(ShadowToast.shownToastCount()));
        assertNotNull(server.data.smsCode(phone));
        return server.data.smsCode(phone);
    }

    private static String hint(LoginOrSignUpActivity login, int field) {
        return String.valueOf(((CustomFormEditText) login.findViewById(field)).getEditText().getHint());
    }

    /** Types the code or password into its field, agrees and starts. */
    private static void submit(LoginOrSignUpActivity login, int field, String text) {
        ((CustomFormEditText) login.findViewById(field)).getEditText().setText(text);
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.startUse).performClick();
    }

    private static Intent nextScreen(LoginOrSignUpActivity login) {
        for (int i = 0; i < 600; i++) {
            idleAndSleep(50);
            Intent next = shadowOf(login).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no screen after login");
    }

    /** The text of the first toast shown after the given count, waiting for it. */
    private static String nextToast(int shownBefore) {
        for (int i = 0; i < 600 && ShadowToast.shownToastCount() == shownBefore; i++) {
            idleAndSleep(50);
        }
        assertTrue("no toast", ShadowToast.shownToastCount() > shownBefore);
        return toastText(ShadowToast.getLatestToast().getView());
    }

    private static String toastText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = toastText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
