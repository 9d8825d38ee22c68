// Stand-in for the KNB web container's load-progress listener (com.sankuai.meituan.android.knb.listener).
package com.sankuai.meituan.android.knb.listener;

public interface OnProgressChangeListener {
    void onProgressChanged(int progress);
}
