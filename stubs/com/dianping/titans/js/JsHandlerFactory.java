// Stand-in for the KNB/Titans bridge handler registry (com.dianping.titans.js): maps a bridge method
// name to its handler class (app handlers registered at start, plus the performer's built-in
// methods, "publish" and the container's own handlers such as getClipboard), makes one handler per
// call, and publishes events to every open page.
package com.dianping.titans.js;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.js.jshandler.PublishJsHandler;
import com.dianping.titansadapter.JSBPerformerHandler;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class JsHandlerFactory {

    private static final Map<String, Class<? extends BaseJsHandler>> HANDLERS = new ConcurrentHashMap<>();
    private static final Set<JsHost> HOSTS = new CopyOnWriteArraySet<>();
    /** The container's own bridge methods whose handlers ship in its jshandler package, by class name. */
    private static final Map<String, String> BUILT_IN = new ConcurrentHashMap<>();

    static {
        BUILT_IN.put("getClipboard", "com.dianping.titans.js.jshandler.GetClipboardJsHandler");
    }

    private JsHandlerFactory() {
    }

    public static void registerJsHandler(String name, Class<? extends BaseJsHandler> handlerClass) {
        HANDLERS.put(name, handlerClass);
    }

    public static void registerJsHandler(String name, String signature, Class<? extends BaseJsHandler> handlerClass) {
        HANDLERS.put(name, handlerClass);
    }

    /**
     * 为一次调用创建处理器；没有注册该方法时返回 null
     */
    public static BaseJsHandler createJsHandler(JsHost host, JsBean bean) {
        BaseJsHandler handler = null;
        Class<? extends BaseJsHandler> handlerClass = HANDLERS.get(bean.method);
        if (handlerClass != null) {
            try {
                handler = handlerClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                return null;
            }
        } else if (PublishJsHandler.NAME.equals(bean.method)) {
            handler = new PublishJsHandler();
        } else if (BUILT_IN.containsKey(bean.method)) {
            try {
                handler = (BaseJsHandler) Class.forName(BUILT_IN.get(bean.method)).newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
        } else if (JSBPerformerHandler.supports(bean.method)) {
            handler = new JSBPerformerHandler();
        }
        if (handler != null) {
            handler.setup(host, bean);
        }
        return handler;
    }

    public static void addHost(JsHost host) {
        HOSTS.add(host);
    }

    public static void removeHost(JsHost host) {
        HOSTS.remove(host);
    }

    /**
     * 向所有打开的页面广播事件，页面通过 window.KNBBridgePublish 接收
     */
    public static void publish(JSONObject data) {
        for (JsHost host : HOSTS) {
            host.loadJs("window.KNBBridgePublish && window.KNBBridgePublish(" + data + ");");
        }
    }
}
