/*
 * Public entry for reading and changing push switch settings: a lazily built singleton whose two
 * methods pass straight through to the package-private PushSettingModel, which makes the network
 * calls.
 */
package com.sankuai.ng.common.push.setting;

import com.sankuai.ng.common.network.exception.ApiException;
import com.sankuai.ng.common.push.setting.bean.PushSwitchNode;

public class PushSettingManager {

    public static PushSettingManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class, and with it the instance, is initialised only on the first getInstance
     * call, and JVM class initialisation makes that creation thread-safe.
     */
    private static final class SingletonHolder {
        private final static PushSettingManager INSTANCE = new PushSettingManager();
    }

    public PushSwitchNode getPushSetting() throws ApiException {
        return PushSettingModel.fetchPushSetting();
    }

    public boolean updatePushSwitch(Integer type, Integer statue) throws ApiException {
        return PushSettingModel.updatePushSwitch(type, statue);
    }

}
