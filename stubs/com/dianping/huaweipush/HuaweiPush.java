/*
 * Stand-in for the push kit's Huawei channel (the maker's push SDK over the vendor's push service,
 * neither served): init(activity) would connect the vendor's push client; no vendor service runs
 * here, so it only notes the call.
 */
package com.dianping.huaweipush;

import android.app.Activity;
import android.util.Log;

public class HuaweiPush {

    public static void init(Activity activity) {
        Log.i("HuaweiPush", "init: no vendor push service");
    }
}
