package com.sankuai.android.share.util;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareTypes;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes the event of a share handed to a channel, with the data it carries.
 */
public class ShareDataReporter {

    public static void report(Context context, ShareTypes.Platform2 platform2, ShareBaseBean shareBaseBean) {
        if (shareBaseBean == null) {
            return;
        }
        Map<String, Object> val = new HashMap<>();
        val.put("title", platform2 != null ? platform2.name() : "");
        val.put("main_title", shareBaseBean.getTitle());
        val.put("sub_title", shareBaseBean.getContent());
        val.put("url", shareBaseBean.getUrl());
        val.put("image_url", shareBaseBean.getImgUrl());
        val.put("appshare", shareBaseBean.getAppshare());
        EventFactory.clickEvent("b_share_data", val).send();
    }
}
