/*
 * Sends a broadcast from native code to web pages by packing an action and a payload into a JSON
 * object for JsHandlerFactory.publish.
 */
package com.sankuai.erp.mstore.business.knb.JsHandler;

import com.dianping.titans.js.JsHandlerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Knb广播公共方法工具类
 */
public enum KnbBroadcastUtils {
    INSTANCE;
    private final String tag = "KnbBroadcastUtils";


    KnbBroadcastUtils() {

    }


    /**
     * 调用给H5发送广播
     *
     * @param data PublishData
     */
    public static void publish(PublishData data) {
        try {
            JSONObject object = new JSONObject();
            // Produces {"action": ..., "data": ...}; a JSONException only prints a stack trace and
            // nothing is published.
            object.put("action", data.action);
            object.put("data", data.data);
            JsHandlerFactory.publish(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
