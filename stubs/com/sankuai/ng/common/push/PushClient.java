// Stand-in for the push kit's client (com.sankuai.ng.common.push): the app registers its connection
// callback, its token source and its message handlers, and starts or stops push and heartbeat. No
// push server is reached: while push is started, messages handed to dispatch(type, message) reach
// the handler of their type, else the callback. The tunnel id is the device token of XmdHelper.
package com.sankuai.ng.common.push;

import com.sankuai.ng.common.xmd.XmdHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushClient {

    public interface Callback {
        void onConnected(String token);

        void onDisconnected();

        void onMessage(String type, String message);
    }

    public interface MessageHandler {
        String getType();

        void handle(String message);
    }

    private static final PushClient INSTANCE = new PushClient();

    private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<>();
    private Callback callback;
    private XmdHelper xmdHelper;
    private boolean pushStarted;
    private boolean heartbeatStarted;
    private boolean autoConnect = true;

    public static PushClient getInstance() {
        return INSTANCE;
    }

    public void registerCallback(Callback callback, XmdHelper xmdHelper) {
        this.callback = callback;
        this.xmdHelper = xmdHelper;
    }

    public void registerHandler(String type, MessageHandler handler) {
        handlers.put(type, handler);
    }

    public void registerHandler(MessageHandler handler) {
        handlers.put(handler.getType(), handler);
    }

    public synchronized void startPush() {
        if (pushStarted) {
            return;
        }
        pushStarted = true;
        autoConnect = true;
        String token = xmdHelper == null ? null : xmdHelper.requestToken();
        if (callback != null) {
            callback.onConnected(token);
        }
    }

    public synchronized void stopPush() {
        if (!pushStarted) {
            return;
        }
        pushStarted = false;
        if (callback != null) {
            callback.onDisconnected();
        }
    }

    public synchronized void startHeartbeat() {
        heartbeatStarted = true;
    }

    public synchronized void stopHeartbeat() {
        heartbeatStarted = false;
    }

    public synchronized void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public String getTunnelId() {
        return xmdHelper == null ? null : xmdHelper.getToken();
    }

    public synchronized boolean isPushStarted() {
        return pushStarted;
    }

    public synchronized boolean isHeartbeatStarted() {
        return heartbeatStarted;
    }

    public synchronized boolean isAutoConnect() {
        return autoConnect;
    }

    /**
     * 把一条推送消息交给对应类型的处理器，没有处理器时交给回调
     */
    public void dispatch(String type, String message) {
        if (!isPushStarted()) {
            return;
        }
        MessageHandler handler = handlers.get(type);
        if (handler != null) {
            handler.handle(message);
        } else if (callback != null) {
            callback.onMessage(type, message);
        }
    }
}
