/*
 * Contract for sharing content to one platform, given a lyingkit trace body, a context, the
 * content and a listener that is passed along for callbacks.
 */
package com.sankuai.android.share.service;

import android.content.Context;

import com.meituan.android.nom.lyingkit.LyingkitTraceBody;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes.Platform2;

public interface ShareService {
    void share(LyingkitTraceBody traceBody, Context context, Platform2 platform, ShareBaseBean content, ShareListener shareListener);
}
