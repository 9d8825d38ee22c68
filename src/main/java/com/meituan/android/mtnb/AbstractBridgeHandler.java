/*
 * Base for bridge handlers that turn a BridgeRequest into a JSON string. handle stores the
 * request, lets the subclass fill a new BridgeResult through buildResult, and attaches the
 * returned data. It then notifies weakly held result listeners and serializes the result with
 * Gson. The result's handler id comes from the request's handler name, or else from a name parsed
 * out of the request params. The request field is shared state that those later steps read, so
 * handle sets it before calling them.
 */
package com.meituan.android.mtnb;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.interfaces.BridgeContext;
import com.meituan.android.interfaces.BridgeHandler;
import com.meituan.android.interfaces.BridgeRequest;
import com.meituan.android.interfaces.BridgeResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 抽象基类，负责执行方法调用后回调
 *
 */

public abstract class AbstractBridgeHandler implements BridgeHandler {

    /**
     * Held weakly so that registering does not keep a listener alive; cleared references stay in
     * the list and are skipped when notifying.
     */
    protected List<WeakReference<BridgeHandler.ResultListener>> listeners = new ArrayList<>();
    /**
     * Overwritten by each handle call and read by the notification and naming steps.
     */
    protected BridgeRequest request;

    @Override
    public void destroy() {

    }

    @Override
    public void init(BridgeContext context) {

    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public String handle(BridgeRequest request) {
        if (request == null) {
            // For a null request, buildResult is never called and no listener hears anything.
            return "";
        }
        this.request = request;
        BridgeResult result = new BridgeResult();
        // The subclass may fill result directly as well as return data; a null return leaves the
        // result's data unset.
        Object resultData = buildResult(result);
        attachResult(result, resultData);
        String ret = "";
        try {
            // If serialization fails, the listeners have already been notified and the caller gets
            // an empty string.
            ret = new Gson().toJson(result);
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public void addListener(BridgeHandler.ResultListener listener) {
        if (listener == null) {
            return;
        }
        WeakReference<BridgeHandler.ResultListener> ref = new WeakReference<>(listener);
        listeners.add(ref);
    }

    protected void attachResult(BridgeResult result, Object data) {
        if (result == null) {
            return;
        }
        if (data != null) {
            result.setData(data);
        }
        notifyListeners(result);
    }

    private void notifyListeners(BridgeResult result) {
        // A handler id is filled in only when the result has none. The request's handler name is
        // tried first, then the name in the params.
        if (result != null && TextUtils.isEmpty(result.getHandlerId())) {
            String handler = getContextHandlerName();
            if (TextUtils.isEmpty(handler)) {
                handler = parseHandlerName();
            }
            if (!TextUtils.isEmpty(handler)) {
                result.setHandlerId(handler);
            }
        }
        // The size is read once, so listeners added during notification are not reached in this
        // pass.
        for (int i = 0, size = listeners.size(); i < size; i++) {
            BridgeHandler.ResultListener listener = listeners.get(i).get();
            if (listener != null) {
                listener.onResult(result, request);
            }
        }
    }

    private String getContextHandlerName() {
        if (this.request == null) {
            return "";
        }
        return this.request.getHandlerName();
    }

    private String parseHandlerName() {
        NamePayload payload = null;
        try {
            // Unparseable params give an empty name instead of an error.
            payload = new Gson().fromJson(this.request.getParams(), NamePayload.class);
        } catch (Exception e) {
        }
        return payload != null ? payload.getName() : "";
    }

    protected abstract Object buildResult(BridgeResult result);

    private class NamePayload {
        // The field name is the JSON key read by Gson.
        String a;

        public String getName() {
            return a;
        }

        public void setName(String name) {
            this.a = name;
        }
    }

}
