/*
 * Bridges the web bridge's handler requests onto registered JsHandler classes, wrapping each host
 * in a DelegateJsHost and each created handler in a KnbWebDelegateJsHandler. getApiVersion and
 * createJsHandler are independent; only createJsHandler uses the shared host-to-wrapper map.
 */
package com.dianping.titans.js.jshandler;

import android.text.TextUtils;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.titans.knbweb.delegate.DelegateJsHost;
import com.sankuai.titans.protocol.jsbridge.AbsJsHandler;
import com.sankuai.titans.protocol.jsbridge.IKnbWebBridgeDelegate;
import com.sankuai.titans.protocol.webcompat.jshost.AbsJsHost;

import java.util.WeakHashMap;

/**
 * desc: DelegateHandlerFactory 将knb的JSHandler创建委托给 jsbridge
 */
public class DelegateHandlerFactory implements IKnbWebBridgeDelegate {

    /**
     * Keys are held weakly, so one DelegateJsHost is reused per host across calls and the entry
     * can go once the host itself is no longer reachable.
     */
    private final WeakHashMap<AbsJsHost, DelegateJsHost> weakHashMap = new WeakHashMap<>();

    @Override
    public String getApiVersion(String bridgeName) {
        String jsHandlerName = JsHandlerFactory.getRegisterJsHandlerName(bridgeName);
        // A missing or empty registered class name gives null.
        if (TextUtils.isEmpty(jsHandlerName) && !Object.class.getName().equals(jsHandlerName)) {
            return null;
        }
        try {
            // Loads the class by name with this class's loader and builds it through its no-arg
            // constructor; a missing class or constructor, or a class that is not a BaseJsHandler,
            // throws and falls through to null.
            Class<?> jsHandlerClass = getClass().getClassLoader().loadClass(jsHandlerName);
            BaseJsHandler jsHandler = (BaseJsHandler) jsHandlerClass.getDeclaredConstructor().newInstance();

            // A version is reported only when the handler says it supports the API, otherwise
            // null.
            if (jsHandler.isApiSupported()) {
                return jsHandler.getApiVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AbsJsHandler createJsHandler(
            AbsJsHost absJsHost,
            String bridgeName,
            String requestCode,
            String arg,
            String source
    ) {
        // Builds the wrapper on first use for a host and caches it, so later calls for the same
        // host share it.
        DelegateJsHost delegateJsHost = weakHashMap.get(absJsHost);
        if (delegateJsHost == null) {
            delegateJsHost = new DelegateJsHost(absJsHost);
            weakHashMap.put(absJsHost, delegateJsHost);
        }
        // Source names match exactly: "MRN" gives MRN, "THRID" gives THRID, and null or any other
        // string, such as "mrn", gives TITANS.
        JsHandler.Source source1 = JsHandler.Source.TITANS;
        if(JsHandler.Source.MRN.name().equals(source)){
            source1 = JsHandler.Source.MRN;
        }else if(JsHandler.Source.THRID.name().equals(source)){
            source1 = JsHandler.Source.THRID;
        }
        JsHandler actual = JsHandlerFactory.createJsHandler(delegateJsHost, bridgeName, arg, requestCode, source1);
        // Null when the factory has no handler for this bridge name.
        if (actual == null) {
            return null;
        } else {
            return new KnbWebDelegateJsHandler(actual);
        }
    }
}
