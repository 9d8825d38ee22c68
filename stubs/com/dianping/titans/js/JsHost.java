// Stand-in for the KNB/Titans JS host (com.dianping.titans.js): the page a bridge call came from,
// i.e. the activity hosting the web view, and the way back to the page's JavaScript.
package com.dianping.titans.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface JsHost {

    Context getContext();

    Activity getActivity();

    void startActivityForResult(Intent intent, int requestCode);

    /**
     * 在页面里执行一段 JavaScript
     */
    void loadJs(String script);

    String getUrl();
}
