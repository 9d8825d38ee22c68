package com.sankuai.android.share.util;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes the share result events.
 */
public class ShareReporter {

    public static void report(Context context, ShareBaseBean shareBaseBean, String result, String sort) {
        Map<String, Object> val = new HashMap<>();
        val.put("result", result);
        val.put("sort", sort);
        if (shareBaseBean != null) {
            val.put("bg_name", TextUtils.isEmpty(shareBaseBean.getBg()) ? "" : shareBaseBean.getBg());
            val.put("bu_name", TextUtils.isEmpty(shareBaseBean.getBu()) ? "" : shareBaseBean.getBu());
            val.put("cid", shareBaseBean.getCid());
            val.put("main_title", shareBaseBean.getTitle());
            val.put("sub_title", shareBaseBean.getContent());
            val.put("image_url", shareBaseBean.getImgUrl());
            val.put("appshare", shareBaseBean.getAppshare());
        }
        report(context, "b_e7rrs", "c_sxr976a", val);
    }

    public static void report(Context context, String bid, String cid, Map<String, Object> val) {
        EventFactory.clickEvent(bid, val).withCid(cid).send();
    }
}
