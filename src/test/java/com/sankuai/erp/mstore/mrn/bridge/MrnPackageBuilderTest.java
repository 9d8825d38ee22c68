package com.sankuai.erp.mstore.mrn.bridge;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;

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
import com.meituan.epassport.base.network.NetworkConfig;
import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.business.runtime.JumpCenter;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.erp.mstore.config.EnvConfig;
import com.sankuai.erp.mstore.customui.CustomFormEditText;
import com.sankuai.erp.mstore.init.AppInitializer;
import com.sankuai.erp.mstore.login.LoginOrSignUpActivity;
import com.sankuai.erp.mstore.login.LoginType;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The app's React Native modules, created as the container does, through MrnPackageBuilder's packages. */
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

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void modulesGiveConstantsAndTheSignedInAccountsPhone() throws Exception {
        server = new StubServer(0).start();
        EnvConfig.setBossUrl(server.url());
        EnvConfig.setMstoreUrl(server.url());
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.startInitTask();
        NetworkConfig.INSTANCE.setCustomUrl(server.url());
        signIn(app);

        IMRNPackageBuilder builder = ServiceLoader.load(IMRNPackageBuilder.class, "rn_rms_mrn-mstore").get(0);
        Map<String, NativeModule> modules = new HashMap<>();
        for (NativeModule module : builder.getReactPackages().get(0).createNativeModules(new ReactApplicationContext(app))) {
            modules.put(module.getName(), module);
        }
        Map<String, Object> constants = ((MStoreNativeMrnBridge) modules.get("MStoreMrnBridge")).getConstants();
        assertEquals(server.url(), constants.get("HOST"));
        assertEquals(RuntimeEnv.ins().getVersionName(), constants.get("APP_VERSION_NAME"));
        assertNotNull(constants.get("APP_NAME"));
        assertNotNull(constants.get("BUILD_NUMBER"));

        AtomicReference<Object> resolved = new AtomicReference<>();
        ((MStoreNativeBizMrnBridge) modules.get("MStoreMrnBizBridge"))
                .getAccountPhone(new PromiseImpl(args -> resolved.set(args[0]), args -> resolved.set(args[0])));
        assertEquals("13800000000", ((ReadableMap) resolved.get()).getString("accountPhone"));
    }

    private static void signIn(Application app) {
        Bundle extra = new Bundle();
        extra.putInt("loginType", LoginType.PWD.ordinal());
        JumpCenter.toLogin(app, extra, true);
        LoginOrSignUpActivity login = Robolectric.buildActivity(LoginOrSignUpActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((CustomFormEditText) login.findViewById(R.id.ep_input_account)).getEditText().setText("mt10001");
        ((CustomFormEditText) login.findViewById(R.id.ep_input_pwd)).getEditText().setText("store1234");
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.startUse).performClick();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            next = shadowOf(login).getNextStartedActivity();
        }
        assertNotNull(next);
    }
}
