package com.sankuai.erp.mstore.mrn.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dianping.networklog.LogConfig;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.IMRNPackageBuilder;
import com.meituan.epassport.manage.bindphone.EPassportBindPhoneActivity;
import com.meituan.sankuai.ImagePicker.views.ImagePickActivity;
import com.sankuai.erp.mstore.StubServerRule;
import com.sankuai.erp.mstore.business.imgpicker.DeviceAlbum;
import com.sankuai.erp.mstore.business.knb.BizNativeWebActivity;
import com.sankuai.erp.mstore.business.mrn.MrnContainerActivity;
import com.sankuai.erp.mstore.business.runtime.JumpCenter;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.erp.mstore.login.LoginOrSignUpActivity;
import com.sankuai.erp.mstore.login.LoginType;
import com.sankuai.erp.mstore.router.Router;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

import static com.sankuai.erp.mstore.ScreenHelper.submitPassword;
import static com.sankuai.erp.mstore.ScreenHelper.texts;
import static com.sankuai.erp.mstore.ScreenHelper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's React Native modules, created as the container does through MrnPackageBuilder's packages,
 * their methods called as the bridge calls them, with the MRN page's screen in front.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = MrnPackageBuilderTest.ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class MrnPackageBuilderTest {

    /** Arguments.createMap/createArray build native maps; in the JVM the Java-only ones stand in. */
    @Implements(Arguments.class)
    public static class ShadowArguments {
        @Implementation
        public static WritableMap createMap() {
            return new JavaOnlyMap();
        }

        @Implementation
        public static WritableArray createArray() {
            return new JavaOnlyArray();
        }
    }

    /** What JavaScript gets back: the resolved value, or the rejection's code and message. */
    private static class Answer extends PromiseImpl {
        volatile Object value;
        volatile String code;
        volatile String message;

        Answer() {
            super(null, null);
        }

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
            this.code = code;
            this.message = message;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** One server for the class: the sign-in SDK keeps the first base URL it was given. */
    private static StubServer server;
    private Application app;
    private Activity signedIn;
    private ReactApplicationContext reactContext;
    private MStoreNativeMrnBridge mrn;
    private MStoreNativeBizMrnBridge biz;

    @Before
    public void setUp() throws Exception {
        server = StubServerRule.startOnce(server);
        app = StubServerRule.startAppOn(server);
        signedIn = signIn(app);

        IMRNPackageBuilder builder = ServiceLoader.load(IMRNPackageBuilder.class, "rn_rms_mrn-mstore").get(0);
        reactContext = new ReactApplicationContext(app);
        Map<String, NativeModule> modules = new HashMap<>();
        for (NativeModule module : builder.getReactPackages().get(0).createNativeModules(reactContext)) {
            modules.put(module.getName(), module);
        }
        mrn = (MStoreNativeMrnBridge) modules.get("MStoreMrnBridge");
        biz = (MStoreNativeBizMrnBridge) modules.get("MStoreMrnBizBridge");
    }

    @Test
    public void modulesGiveConstantsAndTheSignedInAccountsPhone() {
        Map<String, Object> constants = mrn.getConstants();
        assertEquals(server.url(), constants.get("HOST"));
        assertEquals(RuntimeEnv.ins().getVersionName(), constants.get("APP_VERSION_NAME"));
        assertNotNull(constants.get("APP_NAME"));
        assertNotNull(constants.get("BUILD_NUMBER"));

        Answer phone = new Answer();
        biz.getAccountPhone(phone);
        assertEquals("13800000000", ((ReadableMap) phone.value).getString("accountPhone"));
    }

    @Test
    public void mrnBridgeShowsToastOpensRoutesAndLogsOut() {
        Activity page = openMrnPage();
        mrn.showToast("已保存");
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("已保存"));

        mrn.openUrl("erpmstore://erp.example/webview?url=" + android.net.Uri.encode(server.url() + "/boss/page"), map("from", "mrn"));
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(BizNativeWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith(server.url() + "/boss/page?from=mrn&appCode=63"));

        mrn.startBizH5("/boss/order", map("tab", "2"));
        web = shadowOf(page).getNextStartedActivity();
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith(RuntimeEnv.ins().getBizH5Host() + "/boss/order?appCode=63")
                && web.getStringExtra("url").contains("tab=2"));

        mrn.logout(false, false);
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals("com.sankuai.erp.mstore.login.LoginOrSignUpActivity", shadowOf(page).getNextStartedActivity().getAction());
        assertFalse(RuntimeEnv.ins().isLogicLoginSuccess());
    }

    @Test
    public void bizBridgeChecksUpdateUploadsLogsAndOpensBindPhone() {
        Activity page = openMrnPage();
        server.data.publishVersion(99999, "新版本说明", false);
        Answer update = new Answer();
        biz.checkUpdate(update);
        waitFor(() -> update.value != null || update.code != null);
        assertEquals(update.message, "新版本说明", ((ReadableMap) update.value).getString("changeLog"));

        LogConfig.uploadUrl = server.url() + "/logan/upload";
        biz.loganUpload();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        waitFor(() -> server.data.logs.containsKey(RuntimeEnv.ins().getDeviceUuid() + "/" + today));
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("执行上报"));

        biz.bindPhone();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent bind = shadowOf(app).getNextStartedActivity();
        assertEquals(EPassportBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("13800000000", bind.getStringExtra("phone_num"));
    }

    /** Backing out of the album screen rejects the promise; a picture picked there is uploaded. */
    @Test
    public void chooseImagePicksOnTheAlbumScreenAndUploads() throws Exception {
        openMrnPage();
        File picture = DeviceAlbum.install(folder.getRoot(), "https://example.com/shop");
        JavaOnlyMap args = new JavaOnlyMap();
        // numbers come from JavaScript as doubles
        args.putDouble("mode", 1);
        args.putDouble("resultType", 1);
        args.putBoolean("needClip", false);
        Answer backedOut = new Answer();
        biz.chooseImage(args, backedOut);
        DeviceAlbum.openAlbumScreen(app, ImagePickActivity.class).onBackPressed();
        waitFor(() -> backedOut.code != null);
        assertEquals("-1", backedOut.code);

        Answer image = new Answer();
        biz.chooseImage(args, image);
        DeviceAlbum.pickOnAlbumScreen(app);
        waitFor(() -> image.value != null || image.code != null);
        String uri = ((ReadableMap) image.value).getString("uri");
        assertTrue(uri, uri.startsWith(server.url() + "/api/v1/image/get?id="));
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                server.data.images.get(Integer.parseInt(uri.substring(uri.indexOf("id=") + 3))));
    }

    @Test
    public void withoutAPageInFrontPromisesAreRejected() {
        Answer update = new Answer();
        biz.checkUpdate(update);
        assertEquals("WRONG_ARGUMENT", update.code);

        Answer image = new Answer();
        biz.chooseImage(new JavaOnlyMap(), image);
        assertEquals("WRONG_ARGUMENT", image.code);
    }

    /** The /mrn route opens the container, which becomes the React context's current activity. */
    private Activity openMrnPage() {
        Router.open(signedIn, "erpmstore://erp.example/mrn?mrn_biz=rms&mrn_entry=mrn-mstore&mrn_component=home");
        Intent intent = shadowOf(signedIn).getNextStartedActivity();
        assertEquals(MrnContainerActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(MrnContainerActivity.class, intent).setup().get();
        reactContext.onHostResume(page);
        return page;
    }

    private static JavaOnlyMap map(String key, String value) {
        JavaOnlyMap map = new JavaOnlyMap();
        map.putString(key, value);
        return map;
    }

    private static Activity signIn(Application app) {
        Bundle extra = new Bundle();
        extra.putInt("loginType", LoginType.PWD.ordinal());
        JumpCenter.toLogin(app, extra, true);
        LoginOrSignUpActivity login = Robolectric.buildActivity(LoginOrSignUpActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        submitPassword(login, "mt10001", "store1234");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login).getNextStartedActivity();
        return login;
    }
}
