// Stand-in for the KNB web container's user-agent hook (com.sankuai.meituan.android.knb.listener):
// the app appends its own part to the web view's user agent.
package com.sankuai.meituan.android.knb.listener;

public interface OnAppendUAListener {
    String onAppendUA(String userAgent);
}
