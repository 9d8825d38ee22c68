/*
 * Base for result handlers that receive BridgeResults and turn them into JSON. handleResult passes
 * each result to the subclass's dispatch and swallows anything it throws. The static
 * serializeToJson picks a "callbackId" or "handlerId" key from the shape of the handler id, then
 * adds a "data" member built from the result's data. Numeric ids are recognised only after some
 * handler has been constructed, because digitPattern is compiled in the constructor.
 */
package com.meituan.android.mtnb;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.interfaces.BridgeResult;
import com.meituan.android.interfaces.ResultHandler;

import java.util.regex.Pattern;

public abstract class BridgeHandlerBase implements ResultHandler {

    private static final String DIGITS_PATTERN = "^\\d+$";
    protected Bridge bridge;
    /**
     * Shared by all instances, null until the first constructor runs, and recompiled by each
     * construction.
     */
    private static Pattern digitPattern;

    public BridgeHandlerBase(Bridge bridge) {
        this.bridge = bridge;
        digitPattern = Pattern.compile(DIGITS_PATTERN);
    }

    public static <T> T castIfAssignable(Object data, Class<T> clz) {
        // Returns data only when it is an instance of clz. An Integer asked for as Number.class
        // is returned as is.
        if (data != null && clz.isInstance(data)) return (T) data;
        return null;
    }

    public static String serializeToJson(BridgeResult result) {
        // A result without a handler id serializes to an empty string.
        if (result == null || TextUtils.isEmpty(result.getHandlerId())) {
            return "";
        }
        String handlerName = result.getHandlerId();

        JsonObject merged = new JsonObject();
        // The "cb" test ignores case. Example: "CB_7" and "42" go under callbackId, "share" under
        // handlerId. "42" goes there only once digitPattern has been set.
        if (handlerName.toLowerCase().startsWith("cb")
                || (digitPattern != null && digitPattern.matcher(handlerName).matches())) {
            merged.addProperty("callbackId", result.getHandlerId());
        } else {
            merged.addProperty("handlerId", result.getHandlerId());
        }
        if (result.getData() instanceof String) {
            String data = (String) result.getData();
            ResponseData res = new ResponseData();
            // String data is wrapped in ResponseData. When the result type is 11, it is sent as
            // data with type 1; otherwise it is sent as message with type 0.
            if (result.getType() == 11) {
                res.setType(1);
                res.setData(data);
            } else {
                res.setType(0);
                res.setMessage(data);
            }
            merged.add("data", new Gson().toJsonTree(res));
        } else {
            // Other data is serialized as it is; if Gson fails, the "data" member is left out.
            try {
                JsonElement jsonData = new Gson().toJsonTree(result.getData());
                merged.add("data", jsonData);
            } catch (Exception e) {
            }
        }
        return merged.toString();
    }

    @Override
    public void handleResult(BridgeResult result) {
        try {
            // Everything dispatch throws is swallowed, so a failing handler never reaches its
            // caller.
            dispatch(result);
        } catch (Throwable e) {
        }
    }

    protected abstract void dispatch(BridgeResult result);

    /**
     * serializeToJson fills it in only two shapes: type 1 with data, or type 0 with message.
     */
    public static class ResponseData {
        // The field names are the JSON keys written by Gson.
        int a;
        String b;
        String c;

        public int getType() {
            return a;
        }

        public void setType(int type) {
            this.a = type;
        }

        public String getData() {
            return b;
        }

        public void setData(String data) {
            this.b = data;
        }

        public String getMessage() {
            return c;
        }

        public void setMessage(String message) {
            this.c = message;
        }
    }
}
