package com.sankuai.erp.mstore.business.qrcode;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.business.imgpicker.DeviceAlbum;
import com.sankuai.erp.mstore.business.knb.BizNativeWebActivity;
import com.sankuai.erp.mstore.init.AppInitializer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.sankuai.erp.mstore.ScreenHelper.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan screen's album button with a picture that holds no code: picked on the image picker's album
 * screen and cropped, it fails to decode; the screen says so and stays open for another try. (A code that
 * decodes goes back to the page: BizNativeWebActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void albumPictureWithoutCodeKeepsScanning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.startInitTask();
        DeviceAlbum.install(folder.getRoot(), null);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, CaptureActivity.class).putExtra("show_album", true);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();

        capture.findViewById(R.id.qrcode_choose_from_album).performClick();
        DeviceAlbum.pickOnAlbumScreen(app);
        DeviceAlbum.cropOnCropScreen(app);
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("解析错误，请选择正确的二维码／条形码图片"));
        assertFalse(capture.isFinishing());
    }

    /** The page's top-right title with an address (scanQRCode's topRightDirectUrl) opens it and, if asked, closes the scan. */
    @Test
    public void rightTitleOpensDirectUrlAndClosesScan() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.startInitTask();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, CaptureActivity.class).putExtra("title", "扫码")
                .putExtra("topRightTitle", "手动输入").putExtra("topRightDirectUrl", "https://example.com/boss/code-input")
                .putExtra("close_after_redirect", true);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();

        capture.findViewById(R.id.qrcode_tv_right_title).performClick();
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        assertEquals(BizNativeWebActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        assertTrue(url, url.startsWith("https://example.com/boss/code-input?appCode=63"));
        assertTrue(capture.isFinishing());
    }
}
