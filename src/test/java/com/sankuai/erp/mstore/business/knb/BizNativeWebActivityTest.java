package com.sankuai.erp.mstore.business.knb;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.meituan.epassport.base.network.NetworkConfig;
import com.meituan.sankuai.ImagePicker.views.CardImagePickActivity;
import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.StubServerRule;
import com.sankuai.erp.mstore.business.imgpicker.DeviceAlbum;
import com.sankuai.erp.mstore.business.qrcode.CaptureActivity;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.erp.mstore.init.AppInitializer;
import com.sankuai.meituan.android.knb.KNBWebManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;

import stubserver.StubServer;

import static com.sankuai.erp.mstore.ScreenHelper.logIn;
import static com.sankuai.erp.mstore.ScreenHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web container opened by BizRouter after sign-in, and a page's bridge calls: getUserInfo, scanQRCode
 * and mstore.getCropImage (through the image picker's album and card picker screens), getClipboard, publish.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BizNativeWebActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** One server for the class: the sign-in SDK keeps the first base URL it was given. */
    private static StubServer server;
    private BizNativeWebActivity web;
    private ShadowWebView page;
    private Object bridge;

    @Before
    public void setUp() throws Exception {
        server = StubServerRule.startOnce(server);
        NetworkConfig.INSTANCE.setCustomUrl(server.url());
        Activity screen = logIn();
        shadowOf(screen).getNextStartedActivity();
        AppInitializer.startInitTask();
        waitFor(() -> KNBWebManager.getJSBPerformer() != null);

        BizRouter.openUrl(screen, server.url() + "/boss/order");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(BizNativeWebActivity.class.getName(), intent.getComponent().getClassName());
        web = Robolectric.buildActivity(BizNativeWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TitansWebFragment fragment = null;
        for (Fragment f : web.getSupportFragmentManager().getFragments()) {
            if (f instanceof TitansWebFragment) {
                fragment = (TitansWebFragment) f;
            }
        }
        WebView webView = fragment.getWebHandler().getWebView();
        page = shadowOf(webView);
        bridge = page.getJavascriptInterface("KNBBridgeNative");
    }

    @Test
    public void pageGetsSignedInUserAndNotImplementedForTheRest() throws Exception {
        String loaded = page.getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.url() + "/boss/order?appCode=63&token=" + RuntimeEnv.ins().getLoginToken()));

        call("getUserInfo", "{}", "cb1");
        String answer = page.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"cb1\"") && answer.contains("\"status\":\"success\""));
        assertTrue(answer, answer.contains("\"accountId\":\"" + RuntimeEnv.PassportProvider.INSTANCE.getAccountId() + "\""));
        assertTrue(answer, answer.contains("\"token\":\"" + RuntimeEnv.ins().getLoginToken() + "\""));

        call("getCityInfo", "{}", "cb2");
        answer = page.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"cb2\"") && answer.contains("ERR_NOT_IMPLEMENTED"));
    }

    @Test
    public void scanQRCodeOpensCaptureAndSendsAlbumCodeToPage() throws Exception {
        DeviceAlbum.install(folder.getRoot(), "https://example.com/qr");
        call("scanQRCode", "{\"title\":\"扫码\",\"isShowAlbum\":true}", "cb3");
        ShadowActivity.IntentForResult scan = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();

        capture.findViewById(R.id.qrcode_choose_from_album).performClick();
        DeviceAlbum.pickOnAlbumScreen(RuntimeEnvironment.getApplication());
        DeviceAlbum.cropOnCropScreen(RuntimeEnvironment.getApplication());
        waitFor(capture::isFinishing);
        shadowOf(web).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String answer = page.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"cb3\"") && answer.contains("\"data\":\"https:\\/\\/example.com\\/qr\""));
    }

    /** Mode 1 picks on the picker's album screen, the card mode 8 on the card picker's; the page gets the picture in a JSON object. */
    @Test
    public void getCropImagePicksOnEitherAlbumScreen() throws Exception {
        File picture = DeviceAlbum.install(folder.getRoot(), "https://example.com/shop");
        String data = "\"data\":[\"" + Uri.fromFile(picture).toString().replace("/", "\\/") + "\"]";
        call("mstore.getCropImage", "{\"mode\":1,\"resultType\":1}", "cb7");
        DeviceAlbum.pickOnAlbumScreen(RuntimeEnvironment.getApplication());
        waitFor(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains("\"cb7\""));
        String answer = page.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"status\":\"success\"") && answer.contains(data));

        call("mstore.getCropImage", "{\"mode\":8,\"resultType\":1}", "cb9");
        DeviceAlbum.pickOnAlbumScreen(RuntimeEnvironment.getApplication(), CardImagePickActivity.class);
        waitFor(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains("\"cb9\""));
        answer = page.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"status\":\"success\"") && answer.contains(data));
    }

    @Test
    public void getClipboardAnswersTheCopiedText() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "门店编号 9001"));
        call("getClipboard", "{}", "cb8");
        String answer = page.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"cb8\"") && answer.contains("\"data\":\"门店编号 9001\""));
    }

    @Test
    public void publishedEventsReachTitansXReceiver() throws Exception {
        call("publish", "{\"action\":\"" + TitansXReceiver.ACTION_PUBLISH_UPDATE_SHOP + "\",\"data\":{\"shopAddress\":\"新地址 1 号\"}}", "cb4");
        assertEquals("新地址 1 号", RuntimeEnv.MerchantInfo.INSTANCE.getShopAddr());

        call("publish", "{\"action\":\"" + TitansXReceiver.ACTION_PUBLISH_NEW_SHOP + "\",\"data\":{\"isNewShop\":true,"
                + "\"shopInfo\":\"{\\\"poiId\\\":\\\"9001\\\",\\\"poiName\\\":\\\"新店\\\"}\"}}", "cb5");
        assertEquals("9001", RuntimeEnv.MerchantInfo.INSTANCE.getPoiId());
        assertEquals("新店", RuntimeEnv.MerchantInfo.INSTANCE.getShopName());

        call("publish", "{\"action\":\"" + TitansXReceiver.ACTION_PUBLISH_FOR_RESULT + "\",\"data\":\"done\"}", "cb6");
        String event = page.getLastEvaluatedJavascript();
        assertTrue(event, event.startsWith("window.KNBBridgePublish") && event.contains("\"action\":\"" + TitansXReceiver.ACTION_PUBLISH_FOR_RESULT + "\"")
                && event.contains("\"data\":\"done\""));
    }

    /** A page's call through the bridge the container puts into its web view. */
    private void call(String method, String args, String callbackId) throws Exception {
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, method, args, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
