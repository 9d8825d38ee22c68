package com.sankuai.erp.mstore.business.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.sankuai.ng.common.push.PushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: a message reaching the push client after the app's push init becomes a notification, titled by its MsgType where a handler takes it, that opens main. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void pushMessageIsShownAsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        MStorePushManager.INSTANCE.init(app);
        PushClient.getInstance().startPush();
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
