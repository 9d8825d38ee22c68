package com.sankuai.erp.mstore.business.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.sankuai.erp.mstore.ScreenHelper;
import com.sankuai.erp.mstore.StubServerRule;
import com.sankuai.erp.mstore.login.LoginOrSignUpActivity;
import com.sankuai.erp.mstore.main.MainActivity;
import com.sankuai.ng.common.push.PushClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: once a login on a fresh install has started it, a message reaching the push client becomes a notification with a large icon, titled by its MsgType where a handler takes it, that opens main. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushNotificationTest {

    /** One server for the class: the app's services keep the first address they were given. */
    private static StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServerRule.startOnce(server);
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
    }

    /** A fresh install starts as a visitor (push stays off); the login and the home it opens start push. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the large icon's art as a device does
    public void pushMessageIsShownAsNotification() {
        PushClient.getInstance().stopPush(); // the push client outlives a test here: start stopped, as a new process does
        Application app = StubServerRule.startAppOn(server);
        assertFalse(PushClient.getInstance().isPushStarted());
        LoginOrSignUpActivity login = ScreenHelper.logIn();
        Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        ScreenHelper.waitFor(() -> PushClient.getInstance().isPushStarted());
        assertNotNull(PushClient.getInstance().getTunnelId());

        PushClient.getInstance().dispatch("101", "{\"title\":\"新消息\",\"content\":\"门店审核已通过\"}");

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification shown = null;
        for (Notification n : notifications.getAllNotifications()) {
            if ((n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                shown = n;
            }
        }
        assertNotNull(shown);
        assertEquals("新消息", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("门店审核已通过", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(shown.getLargeIcon());
        Intent target = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("com.sankuai.erp.mstore.main.MainActivity", target.getAction());
    }

    @Test
    public void printerStateIsTitledByItsMsgType() {
        Application app = RuntimeEnvironment.getApplication();
        // the print handlers are registered in debug builds only
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        MStorePushManager.INSTANCE.init(app);
        PushClient.getInstance().startPush();

        PushClient.getInstance().dispatch("800", "{\"msgType\":1001,\"content\":\"前台打印机\"}");

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        boolean shown = false;
        for (Notification n : notifications.getAllNotifications()) {
            shown |= MsgType.PRINTER_NORMAL.getError().equals(n.extras.getString(Notification.EXTRA_TITLE))
                    && "前台打印机".equals(n.extras.getString(Notification.EXTRA_TEXT));
        }
        assertTrue(shown);
    }
}
