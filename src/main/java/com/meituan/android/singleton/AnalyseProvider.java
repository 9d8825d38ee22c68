/*
 * Holds one AnalyseUserInfo, created on the first get() and shared after that; the location
 * listener writes each fix's location into this instance.
 */
package com.meituan.android.singleton;

import com.meituan.android.base.analyse.AnalyseUserInfo;

public class AnalyseProvider {
    private static final LazyValue<AnalyseUserInfo> holder = new LazyValue<AnalyseUserInfo>() {
        @Override
        protected AnalyseUserInfo create() {
            return createAnalyseUserInfo();
        }

        protected AnalyseUserInfo createAnalyseUserInfo() {
            return new AnalyseUserInfo();
        }
    };

    public static AnalyseUserInfo get() {
        return holder.get();
    }
}
