package com.meituan.android.base.abtestsupport;

import com.sankuai.meituan.model.datarequest.abtest.ABTest;

import java.util.List;

/**
 * Told when a new list of experiments has arrived.
 */
public interface ABTestListener {
    void onTestsUpdated(List<ABTest> tests);
}
