// Stand-in for the KNB/Titans "publish" bridge method (com.dianping.titans.js.jshandler): a page
// publishes an event {action, data}; it is broadcast inside the app with the action as the intent
// action and data (as text) under extra "data", for the app's receivers.
package com.dianping.titans.js.jshandler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishJsHandler extends BaseJsHandler {

    public static final String NAME = "publish";

    @Override
    public void exec() {
        Context context = getContext();
        try {
            JSONObject args = new JSONObject(mJsBean.args == null ? "{}" : mJsBean.args);
            String action = args.optString("action");
            if (context == null || TextUtils.isEmpty(action)) {
                jsCallbackErrorMsg("action is empty");
                return;
            }
            Object data = args.opt("data");
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            if (data != null && data != JSONObject.NULL) {
                intent.putExtra("data", data.toString());
            }
            context.sendBroadcast(intent);
            jsCallback();
        } catch (JSONException e) {
            jsCallbackErrorMsg("args is not json");
        }
    }
}
