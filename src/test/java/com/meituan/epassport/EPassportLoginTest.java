package com.meituan.epassport;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.AppEnvironment;
import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.login.ILoginView;
import com.meituan.epassport.base.login.LoginPresenter;
import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.network.LogoutCallback;
import com.meituan.epassport.base.network.NetworkConfig;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.manage.ManageNavigator;
import com.meituan.epassport.manage.bindphone.EPassportBindPhoneActivity;
import com.meituan.epassport.manage.forgot.contract.AccountListContract;
import com.meituan.epassport.manage.forgot.contract.ResetPasswordContract;
import com.meituan.epassport.manage.forgot.model.AccInfo;
import com.meituan.epassport.manage.forgot.presenter.AccountListPresenter;
import com.meituan.epassport.manage.forgot.presenter.ResetPasswordPresenter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The account SDK against a small local sign-in service: an SMS code is sent and accepted, a wrong
 * code gives the SDK's error, the token is stored (and read back by getAccessToken), and logout
 * clears it; forgot password resets the password the next login accepts, and the bind-phone check
 * opens the bind-phone screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EPassportLoginTest {

    private HttpServer server;
    private final Map<String, String> sentCodes = new HashMap<>();
    private volatile String password = "old-pass";

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = parse(read(exchange.getRequestBody()));
            String path = exchange.getRequestURI().getPath();
            String json;
            if (path.equals("/gw/login/sendSmsCode")) {
                sentCodes.put(form.get("mobile"), "123456");
                json = "{\"status\":{\"code\":0},\"data\":{\"exist\":true}}";
            } else if (path.equals("/gw/login/mobile")) {
                if ("123456".equals(sentCodes.get(form.get("mobile"))) && "123456".equals(form.get("smsCode"))) {
                    json = "{\"status\":{\"code\":0},\"data\":{\"accessToken\":{\"accessToken\":\"tok-1\",\"refreshToken\":\"ref-1\","
                            + "\"expireIn\":7200,\"refreshIn\":3600},\"bizAcct\":{\"id\":7,\"login\":\"shop7\",\"maskMobile\":\"138****0000\"}}}";
                } else {
                    json = "{\"status\":{\"code\":1003,\"message\":\"验证码错误\"}}";
                }
            } else if (path.equals("/gw/findAccAndPassword/sendSmsCode")) {
                sentCodes.put("forgot:" + form.get("mobile"), "654321");
                json = "{\"status\":{\"code\":0},\"data\":{\"exist\":true}}";
            } else if (path.equals("/gw/findAccAndPassword/getAccountList")) {
                json = "654321".equals(form.get("smsCode")) && "654321".equals(sentCodes.get("forgot:" + form.get("mobile")))
                        ? "{\"status\":{\"code\":0},\"data\":{\"bizAcctTicketTOS\":[{\"login\":\"shop7\",\"ticket\":\"t-7\"}]}}"
                        : "{\"status\":{\"code\":1003,\"message\":\"验证码错误\"}}";
            } else if (path.equals("/gw/findAccAndPassword/resetPassword")) {
                if ("t-7".equals(form.get("ticket"))) {
                    password = form.get("password");
                    json = "{\"status\":{\"code\":0},\"data\":{}}";
                } else {
                    json = "{\"status\":{\"code\":1010,\"message\":\"ticket无效\"}}";
                }
            } else if (path.equals("/gw/login/password")) {
                json = "shop7".equals(form.get("login")) && form.get("password") != null && form.get("password").equals(password)
                        ? "{\"status\":{\"code\":0},\"data\":{\"accessToken\":{\"accessToken\":\"tok-2\",\"refreshToken\":\"ref-2\","
                        + "\"expireIn\":7200,\"refreshIn\":3600},\"bizAcct\":{\"id\":7,\"login\":\"shop7\"}}}"
                        : "{\"status\":{\"code\":1001,\"message\":\"账号或密码错误\"}}";
            } else if (path.equals("/gw/account/getBizAccount")) {
                json = "{\"status\":{\"code\":0},\"data\":{\"bizAccount\":{\"login\":\"shop7\",\"loginPhone\":\"13800000000\",\"loginPhoneInterCode\":\"86\"}}}";
            } else if (path.equals("/gw/logout")) {
                json = "tok-1".equals(exchange.getRequestHeaders().getFirst("accessToken"))
                        ? "{\"status\":{\"code\":0},\"data\":{}}" : "{\"status\":{\"code\":401,\"message\":\"未登录\"}}";
            } else {
                json = "{\"status\":{\"code\":404,\"message\":\"not found\"}}";
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        EPassport.init(app, new TestEnvironment());
        NetworkConfig.INSTANCE.setCustomUrl("http://127.0.0.1:" + server.getAddress().getPort());
        AccountStoreFacade.clearAccounts();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void smsLoginStoresTokenAndLogoutClearsIt() throws Exception {
        RecordingView view = new RecordingView(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        LoginPresenter presenter = new LoginPresenter(view);

        presenter.sendLoginSmsCode(86, "13800000000");
        waitFor(() -> view.codeSent);

        presenter.loginWithMobile(86, "13800000000", "000000");
        waitFor(() -> view.error.get() != null);
        assertTrue(view.error.get() instanceof ApiException);
        assertEquals(1003, ((ApiException) view.error.get()).code);
        assertEquals("", EPassport.getAccessToken());

        presenter.loginWithMobile(86, "13800000000", "123456");
        waitFor(() -> view.success.get() != null);
        assertEquals("tok-1", EPassport.getAccessToken());
        assertEquals("shop7", EPassport.getCurrentUser().getLogin());

        AtomicReference<String> logout = new AtomicReference<>();
        EPassport.setNetworkCallback(RuntimeEnvironment.getApplication(), new LogoutCallback() {
            @Override
            public void onSuccess() {
                logout.set("ok");
            }

            @Override
            public void onFailure(String message) {
                logout.set(message);
            }
        });
        waitFor(() -> logout.get() != null);
        assertEquals("ok", logout.get());
        assertEquals("", EPassport.getAccessToken());
    }

    @Test
    public void forgotPasswordResetsThePasswordTheNextLoginAccepts() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<AccInfo> accounts = new AtomicReference<>();
        AtomicReference<String> reset = new AtomicReference<>();
        AccountListPresenter verify = new AccountListPresenter(new AccountListContract.View2() {
            public void onSmsSent() {
                sentCodes.put("sent", "yes");
            }
            public void showAccountList(AccInfo accInfo) {
                accounts.set(accInfo);
            }
            public void onSendError(Throwable e) {
            }
            public void onAccountListError(Throwable e) {
            }
            public FragmentActivity getActivity() {
                return activity;
            }
        });
        verify.sendSms("86", "13800000000");
        waitFor(() -> sentCodes.containsKey("sent"));
        verify.verifySms("86", "13800000000", "654321");
        waitFor(() -> accounts.get() != null);
        AccInfo.Account account = accounts.get().getList().get(0);
        assertEquals("shop7", account.login);

        ResetPasswordPresenter resetPresenter = new ResetPasswordPresenter(new ResetPasswordContract.View2() {
            public void onResetSuccess() {
                reset.set("ok");
            }
            public void onResetError(Throwable e) {
                reset.set(String.valueOf(e));
            }
            public FragmentActivity getActivity() {
                return activity;
            }
        });
        resetPresenter.resetPasswordByTicket(account.ticket, "new-pass-1");
        waitFor(() -> reset.get() != null);
        assertEquals("ok", reset.get());

        RecordingView view = new RecordingView(activity);
        new LoginPresenter(view).loginWithAccountAndCountryCode("shop7", "new-pass-1", false, 86);
        waitFor(() -> view.success.get() != null);
        assertEquals("tok-2", EPassport.getAccessToken());

        ManageNavigator.checkAccountBindingPhone(activity);
        waitFor(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(EPassportBindPhoneActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindPhoneScreensOpen() {
        android.content.Intent bind = new android.content.Intent(RuntimeEnvironment.getApplication(), EPassportBindPhoneActivity.class);
        FragmentActivity first = Robolectric.buildActivity(EPassportBindPhoneActivity.class, bind).setup().get();
        assertTrue(first.findViewById(com.meituan.epassport.manage.R.id.bindBut) != null);

        android.content.Intent rebind = new android.content.Intent(RuntimeEnvironment.getApplication(), EPassportBindPhoneActivity.class);
        rebind.putExtra("inter_code", "86");
        rebind.putExtra("phone_num", "13800000000");
        rebind.putExtra("current_account_already_binded", true);
        FragmentActivity second = Robolectric.buildActivity(EPassportBindPhoneActivity.class, rebind).setup().get();
        assertTrue(second.findViewById(com.meituan.epassport.manage.R.id.mFlipper) != null);
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.met(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.met());
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String body) throws java.io.UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static class RecordingView implements ILoginView {
        private final FragmentActivity activity;
        volatile boolean codeSent;
        final AtomicReference<Throwable> error = new AtomicReference<>();
        final AtomicReference<TokenBaseModel> success = new AtomicReference<>();

        RecordingView(FragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public FragmentActivity getFragmentActivity() {
            return activity;
        }

        @Override
        public void onNeedBindMobile(AccountInfoNew accountInfo, String accessToken) {
        }

        @Override
        public void onMobileSwitch(MobileInfoNew mobileInfo, MobileSwitchResponse data, boolean bindThirdParty, String thirdPartyCode) {
        }

        @Override
        public void onLoginSuccess(TokenBaseModel data) {
            success.set(data);
        }

        @Override
        public void showErrorMessage(String message) {
        }

        @Override
        public void onCodeSendError(Throwable throwable) {
            error.set(throwable);
        }

        @Override
        public void onLoginError(Throwable throwable) {
            error.set(throwable);
        }

        @Override
        public void onThirdPartyError(Throwable throwable) {
        }

        @Override
        public void onCodeSent() {
            codeSent = true;
        }

        @Override
        public void onThirdPartyBound() {
        }
    }

    private static class TestEnvironment implements AppEnvironment {
        public String getAccessToken() { return null; }
        public String getUserId() { return null; }
        public String getMobile() { return null; }
        public String getEmail() { return null; }
        public String getRegion() { return null; }
        public int getSceneCode() { return -1; }
        public String getHostUrl() { return null; }
        public String getH5Url() { return null; }
        public int getPlatform() { return -1; }
        public String getDeviceId() { return "test-device"; }
        public boolean isDebugMode() { return true; }
        public String getChannel() { return "test"; }
        public String getLanguage() { return "zh-CN"; }
        public String getLocale() { return "zh_CN"; }
        public String getTimeZone() { return "Asia/Shanghai"; }
        public String getSourceId() { return null; }
    }
}
