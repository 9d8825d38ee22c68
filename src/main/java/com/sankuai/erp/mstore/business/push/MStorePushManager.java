/*
 * Connects the app to PushClient and controls when push runs. init registers a token callback and
 * a push callback through an XmdHelper, and in debug builds it also registers three message
 * handlers. startPushService and stopPushServiceSync share the mStartService flag, so repeated
 * starts or stops do nothing until the opposite call has run. Stopping also turns off
 * auto-connect, stops the heartbeat and cancels all posted notifications. setBadgeNum sends an
 * icon badge count to a launcher content provider.
 */
package com.sankuai.erp.mstore.business.push;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.business.push.handler.OrderAcceptHandler;
import com.sankuai.erp.mstore.business.push.handler.PrintTaskErrorHandler;
import com.sankuai.erp.mstore.business.push.handler.PrinterStateHandler;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.ng.common.log.Logger;
import com.sankuai.ng.common.push.PushClient;
import com.sankuai.ng.common.xmd.XmdHelper;

/**
 * 推送管理类
 */
public enum MStorePushManager {
    /**
     * The single enum constant means there is one start flag for the whole process.
     */
    INSTANCE;
    private static final String TAG = "MStorePushManager";
    private static int requestCode = 0;
    /**
     * True from a start that reached PushClient until the next stop. It guards both directions, so
     * push and heartbeat are started once and stopped once.
     */
    private boolean mStartService = false;
    
    public void init(Context context) {
        Logger.v("pushToken","init");
        TokenCallback tokenCallback = new TokenCallback();
        XmdHelper xmdHelper = new XmdHelper(context, tokenCallback);
        // 注册推送
        PushClient.getInstance().registerCallback(new PushCallback(), xmdHelper);
        // Message handlers are registered only in debug builds. The printer-state handler is
        // registered under the string key "800", and the other two are registered without a key.
        if(AppUtils.isDebug()) {
            PushClient.getInstance().registerHandler(String.valueOf(800), new PrinterStateHandler());
            PushClient.getInstance().registerHandler(new PrintTaskErrorHandler());
            PushClient.getInstance().registerHandler(new OrderAcceptHandler());
        }
    }

    public void startPushService() {
        // Visitor sessions never start push and leave the flag false, so a later stop returns at
        // once.
        if (!RuntimeEnv.ins().isVisitor()) {
            if (!mStartService) {
                mStartService = true;
                PushClient.getInstance().startPush();
                PushClient.getInstance().startHeartbeat();
            }
        }
    }

    public void stopPushServiceSync()  {
        if (!mStartService) {
            return;
        }
        mStartService = false;
        PushClient.getInstance().stopPush();
        PushClient.getInstance().setAutoConnect(false);
        PushClient.getInstance().stopHeartbeat();
        cancelAllNotification();
    }

    public void cancelAllNotification() {
        // getSystemService may return null, so cancelAll runs only when a manager is available.
        NotificationManager notificationManager = (NotificationManager) AppUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * 华为角标
     *
     * @param count 角标数字
     */
    public void setBadgeNum(int count) {
        // A failing provider call, such as on a launcher that lacks this provider, is caught and
        // logged rather than thrown to the caller.
        try {
            Bundle bunlde = new Bundle();
            bunlde.putString("package", AppUtils.getPackageName()); //当前包名
            bunlde.putString("class", "com.sankuai.erp.mstore.main.MainActivity"); // 启动初始Activity类名
            bunlde.putInt("badgenumber", count); //角标数字
            AppUtils.getContext().getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bunlde);
        } catch (Exception e) {
            Logger.e("setBadgeNum Exception:" + e);
        }
    }
}
