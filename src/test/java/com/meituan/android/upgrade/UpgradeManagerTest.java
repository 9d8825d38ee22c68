package com.meituan.android.upgrade;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.android.uptodate.model.VersionInfo;
import com.sankuai.erp.mstore.ScreenHelper;
import com.sankuai.erp.mstore.business.update.UpdateChecker;
import com.sankuai.mstore.widget.R;
import com.sankuai.mstore.widget.dialog.SafeProgressDialog;
import com.sankuai.mstore.widget.dialog.TextDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check asks the server for the latest version and the download saves its apk, each
 * answering on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeManagerTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApplication(app);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/api/v1/app/check-update", "{\"code\":0,\"msg\":\"\",\"data\":{\"isUpdated\":true,\"forceupdate\":0,"
                + "\"publishId\":42,\"changeLog\":\"new things\"}}");
        serve("/app.apk", "apk-bytes");
        server.start();
        UpgradeManager.getInstance().init(app, new UpgradeConfig("http://127.0.0.1:" + server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, final String body) {
        server.createContext(path, ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(b);
            }
        });
    }

    private static void waitFor(Object[] slot) throws InterruptedException {
        for (int i = 0; i < 100 && slot[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void checkUpdateReturnsServersVersion() throws Exception {
        final Object[] got = new Object[1];
        UpgradeManager.getInstance().checkUpdate(true, false, new UpgradeCheckListener() {
            @Override
            public void onResult(VersionInfo versionInfo) {
                got[0] = versionInfo;
            }

            @Override
            public void onError(UpgradeException e) {
                got[0] = e;
            }
        });
        waitFor(got);
        assertTrue(String.valueOf(got[0]), got[0] instanceof VersionInfo);
        VersionInfo info = (VersionInfo) got[0];
        assertTrue(info.isUpdated);
        assertEquals(42, info.publishId);
        assertEquals("new things", info.changeLog);
    }

    @Test
    public void downloadSavesApk() throws Exception {
        VersionInfo info = new VersionInfo();
        info.publishId = 7;
        info.appHttpsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
        final Object[] path = new Object[1];
        UpgradeManager.getInstance().download(info, false, new UpgradeDownloadListener() {
            @Override
            public void onStart(long totalSize) {
            }

            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onComplete(String apk, long length) {
                path[0] = apk;
            }

            @Override
            public void onFail(DownloadException e) {
                path[0] = e;
            }
        });
        waitFor(path);
        assertTrue(String.valueOf(path[0]), path[0] instanceof String);
        File apk = new File((String) path[0]);
        assertNotNull(apk);
        assertEquals("apk-bytes".length(), apk.length());
    }

    /** An offered update downloaded: tapping "立即更新" again shows the download's progress again. */
    @Test
    public void secondDownloadShowsProgressAgain() throws Exception {
        server.removeContext("/api/v1/app/check-update");
        serve("/api/v1/app/check-update", "{\"code\":0,\"msg\":\"\",\"data\":{\"isUpdated\":true,\"forceupdate\":0,"
                + "\"publishId\":42,\"changeLog\":\"new things\",\"appHttpsUrl\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/app.apk\"}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpdateChecker.INSTANCE.checkUpdate(activity, true, false, null);
        ScreenHelper.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TextDialog);
        TextView update = ShadowDialog.getLatestDialog().findViewById(R.id.ng_base_dialog_confirm);
        assertEquals("立即更新", update.getText().toString());
        update.performClick();
        ScreenHelper.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SafeProgressDialog && !ShadowDialog.getLatestDialog().isShowing());

        update.performClick();
        // run only the download's first callback, its start
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).runOneTask();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue("no progress dialog showing", progress instanceof SafeProgressDialog && progress.isShowing());
    }
}
