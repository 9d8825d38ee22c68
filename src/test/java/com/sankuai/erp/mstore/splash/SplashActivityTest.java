package com.sankuai.erp.mstore.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.meituan.epassport.base.network.NetworkConfig;
import com.sankuai.erp.mstore.ScreenHelper;
import com.sankuai.erp.mstore.business.utils.SpUtils;
import com.sankuai.erp.mstore.StubServerRule;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.sankuai.erp.mstore.ScreenHelper.clickText;
import static com.sankuai.erp.mstore.ScreenHelper.findTextWithLinks;
import static com.sankuai.erp.mstore.ScreenHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: privacy consent on the splash, agreements from the server, then the next screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app's API services keep the first server they are given: the login case runs first
public class SplashActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void privacyDialogLinksAgreementsAndConsentLeavesSplash() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("com.sankuai.erp.mstore.MStoreApplication", app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(SpUtils.getBoolean("sp_key_privacy_a"));

        TextView message = findTextWithLinks(dialog.getWindow().getDecorView());
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        ClickableSpan serviceLink = links[links.length - 1];
        serviceLink.onClick(message);
        Intent web = waitForStartedActivity(splash);
        assertEquals(NoDependencyWebActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("exurl");
        assertTrue(url, url.startsWith(server.url() + "/boss/protocol/commonProtocol?agreementId=2"));

        clickText(dialog.getWindow().getDecorView(), "同意并继续");
        assertTrue(SpUtils.getBoolean("sp_key_privacy_a"));
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.sankuai.erp.mstore.main.MainActivity", next.getAction());

        // a login keeps the consent: the next start goes straight to main
        NetworkConfig.INSTANCE.setCustomUrl(server.url());
        ScreenHelper.logIn();
        assertTrue(SpUtils.getBoolean("sp_key_privacy_a"));
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals("com.sankuai.erp.mstore.main.MainActivity", shadowOf(again).getNextStartedActivity().getAction());
    }

    /** A 200 answer to the agreements query that is not JSON (a gateway's page) leaves the dialog up and opens nothing. */
    @Test
    public void privacyLinkWithNonJsonAgreementsAnswerStaysOnSplash() throws Exception {
        StubServer gateway = StubServerRule.startOnce(null);
        gateway.route("/api/v1/agreement/query-agreements-no-auth",
                r -> new StubServer.Raw("text/html", "<html>busy</html>".getBytes(StandardCharsets.UTF_8)));
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = findTextWithLinks(dialog.getWindow().getDecorView());
            Spanned text = (Spanned) message.getText();
            text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
            assertTrue(splash.isLoading());
            waitFor(() -> !splash.isLoading());

            assertNull(shadowOf(splash).getNextStartedActivity());
            assertTrue(dialog.isShowing());
        } finally {
            gateway.stop();
        }
    }

    private static Intent waitForStartedActivity(SplashActivity splash) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(splash).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no activity started");
    }
}
