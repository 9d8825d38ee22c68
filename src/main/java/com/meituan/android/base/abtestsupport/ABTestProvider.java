package com.meituan.android.base.abtestsupport;

import android.app.Activity;

import com.sankuai.meituan.model.datarequest.abtest.ABTest;
import com.sankuai.ng.retrofit2.raw.RawCall;

import java.util.List;
import java.util.Map;

/**
 * The experiments of this device and their strategies.
 */
public interface ABTestProvider {
    String getStrategy(String name);

    void addTest(ABTest test);

    void requestTests(long cityId, String uuid);

    void addListener(ABTestListener listener);

    void removeListener(ABTestListener listener);

    void openDevPage(Activity activity, List<ABTestBean> overrideAbTests);

    String getActiveTestsString();

    Map<String, ABTest> getTests();

    ABTestProvider setCallFactory(RawCall.Factory callFactory);
}
