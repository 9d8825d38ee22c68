/*
 * Opens the QR capture screen for a web page and returns the scanned text through the activity
 * result. exec tries to start the screen with options parsed from the args, and onActivityResult
 * turns the result extra into the page callback.
 */
package com.sankuai.erp.mstore.business.knb.JsHandler;

import android.app.Activity;
import android.content.Intent;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.sankuai.ng.commonutils.JsonUtils;
import com.sankuai.erp.mstore.business.qrcode.CaptureActivity;
import com.sankuai.erp.mstore.business.qrcode.QRCodeBean;
import com.sankuai.ng.common.log.Log2;

import org.json.JSONObject;

/**
 * 调用扫二维码
 */
public class ScanQRCodeJsHandler extends BaseJsHandler {
    public final static String NAME = "scanQRCode";
    private static final String RESULT_MODEL = "{\"data\":\"%s\"}";

    @Override
    public void exec() {
        Log2.info(NAME, "mJsBean : " + mJsBean);
        try {
            QRCodeBean qrCodeBean = JsonUtils.fromJson(mJsBean.args, QRCodeBean.class);
            // Request code 18 carries the parsed options. If parsing or starting throws, the
            // fallback starts the same screen with request code 0 and no options.
            CaptureActivity.startForResultFromActivity(jsHost().getActivity(), 18, qrCodeBean);
        } catch (Exception ex) {
            jsHost().startActivityForResult(new Intent(jsHost().getContext(), CaptureActivity.class), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            // The request code is not checked, so both launch paths end here. Any result other
            // than OK carrying a "result" extra is reported to the page as no scan result.
            if (resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra("result")) {
                String result = intent.getStringExtra("result");
                JSONObject jo = new JSONObject();
                // The page receives {"data": <scanned text>}.
                jo.put("data", result);
                jsCallback(jo);
            } else {
                jsCallbackErrorMsg("未扫描到结果");
            }
        } catch (Exception e) {
            Log2.error(e);
        }
    }
}
