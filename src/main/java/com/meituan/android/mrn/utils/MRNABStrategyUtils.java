package com.meituan.android.mrn.utils;

import android.content.Context;

import com.sankuai.meituan.abtestv2.ABTestManager;

/**
 * A/B strategies for MRN pages: the strategy of an experiment, null when it has none.
 */
public class MRNABStrategyUtils {
    public static String getABStrategy(Context context, String expName) {
        return ABTestManager.getInstance(context).getStrategy(expName);
    }
}
