// Stand-in for the KNB/Titans base bridge handler (com.dianping.titans.js.jshandler): one handler
// object per call from a page; exec() does the work and jsCallback*/successCallback answer the page
// through its host.
package com.dianping.titans.js.jshandler;

import android.content.Context;
import android.content.Intent;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsBridgeResult;
import com.dianping.titans.js.JsHost;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public abstract class BaseJsHandler implements IJSHandlerDelegate {

    public JsBean mJsBean;
    public JsHost mJsHost;

    public abstract void exec();

    public void setup(JsHost host, JsBean bean) {
        mJsHost = host;
        mJsBean = bean;
    }

    public JsHost jsHost() {
        return mJsHost;
    }

    @Override
    public Context getContext() {
        return mJsHost == null ? null : mJsHost.getContext();
    }

    public String getSignature() {
        return null;
    }

    public boolean isApiSupported() {
        return true;
    }

    public int getApiVersion() {
        return 1;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void jsCallback(JSONObject result) {
        try {
            if (!result.has("status")) {
                result.put("status", "success");
            }
        } catch (JSONException ignore) {
        }
        answer(result);
    }

    // A string that is a JSON object is the answer itself; plain text is sent as its data.
    public void jsCallback(String result) {
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(result);
        } catch (JSONException | NullPointerException notAnObject) {
            try {
                json.put("data", result);
            } catch (JSONException ignore) {
            }
        }
        jsCallback(json);
    }

    public void jsCallback() {
        jsCallback(new JSONObject());
    }

    public void jsCallbackError(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", "fail");
            json.put("errorCode", code);
            json.put("errorMsg", message);
        } catch (JSONException ignore) {
        }
        answer(json);
    }

    public void jsCallbackErrorMsg(String message) {
        jsCallbackError(-1, message);
    }

    @Override
    public void successCallback(Object result) {
        JSONObject json = result instanceof JsBridgeResult ? ((JsBridgeResult) result).toJSONObject() : new JSONObject();
        try {
            json.put("status", "success");
        } catch (JSONException ignore) {
        }
        answer(json);
    }

    @Override
    public void failCallback(Object result) {
        JSONObject json = result instanceof JsBridgeResult ? ((JsBridgeResult) result).toJSONObject() : new JSONObject();
        try {
            json.put("status", "fail");
        } catch (JSONException ignore) {
        }
        answer(json);
    }

    private void answer(JSONObject json) {
        if (mJsHost == null || mJsBean == null) {
            return;
        }
        mJsHost.loadJs("window.KNBBridgeCallback && window.KNBBridgeCallback(" + JSONObject.quote(mJsBean.callbackId) + ", " + json + ");");
    }
}
