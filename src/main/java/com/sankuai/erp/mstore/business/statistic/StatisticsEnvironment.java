/*
 * Supplies the statistics SDK's default fields. Device UUID and channel come from RuntimeEnv, the
 * user id from the passport provider's account id, and latitude and longitude from the first and
 * second halves of LocalDataManager's location pair. Each getter calls through at the time it is
 * asked, with nothing stored in this class, and getLch returns null.
 */
package com.sankuai.erp.mstore.business.statistic;

import android.support.annotation.Nullable;

import com.meituan.android.common.statistics.Interface.AbsEnvironment;
import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.business.location.LocalDataManager;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;

/**
 * 统计环境参数。设置如设备信息，用户信息，位置信息等默认字段
 */

public class StatisticsEnvironment extends AbsEnvironment {

    @Override
    public String getUUID() {
        return RuntimeEnv.ins().getDeviceUuid();
    }

    @Override
    public String getUid() {
        return RuntimeEnv.PassportProvider.INSTANCE.getAccountId();
    }

    @Override
    public
    @Nullable
    String getCh() {
        return RuntimeEnv.ins().getChannel();
    }

    @Override
    public
    @Nullable
    String getLat() {
        return LocalDataManager.getInstance(AppUtils.getApplication()).getLocation().first;
    }

    @Override
    public
    @Nullable
    String getLng() {
        return LocalDataManager.getInstance(AppUtils.getApplication()).getLocation().second;
    }

    @Override
    public
    @Nullable
    String getLch() {
        return null;
    }
}
