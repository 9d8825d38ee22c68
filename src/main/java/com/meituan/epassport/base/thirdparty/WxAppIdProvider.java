package com.meituan.epassport.base.thirdparty;

import android.content.Context;

/**
 * The app's WeChat app id: its string resource share_weixin_app_id, or "" when the app has none.
 */
public class WxAppIdProvider {

    public static String getAppId(Context context) {
        if (context == null) {
            return "";
        }
        int id = context.getResources().getIdentifier("share_weixin_app_id", "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
