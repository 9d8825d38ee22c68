/*
 * Logs and reports the exposure and the accept-button click of the new-user acceleration dialog
 * through the page-view and click trackers inherited from ShortVideoStatistics.
 */
package com.sankuai.meituan.shortvideo.fragment.dialog;

import android.util.Log;

import com.sankuai.meituan.shortvideo.config.ShortVideoStatistics;

/**
 * 加速相关统计
 */
public class AccelerateStatistics extends ShortVideoStatistics {

    private static final String TAG = "AccelerateStatistics";

    /**
     * AccelerateNewUserDialog calls this only for the two show-dialog login actions.
     */
    public static void reportAccelerateNewUserDialogShow() {
        Log.i(TAG, "reportAccelerateNewUserDialogShow: ");
        trackPageView("b_group_qsi65kys_mv");
    }

    public static void reportObtainNewUserAccelerateClick() {
        Log.i(TAG, "reportObtainNewUserAccelerateClick: ");
        trackClick("b_group_qsi65kys_mc");
    }
}
