/*
 * Supplies the KNB web container with app and user context. The login token, account id and device
 * UUID come from RuntimeEnv, the city id and coordinates from LocalDataManager, and the KNB app id
 * from SDKProvider. The webview URI is a fixed address, and the remaining getters return null.
 */
package com.sankuai.erp.mstore.business.knb;

import android.support.annotation.RequiresApi;

import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.business.location.LocalDataManager;
import com.sankuai.erp.mstore.business.provider.SDKProvider;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.meituan.android.knb.KNBWebManager;

import java.util.Map;

public class KnbEnvironment implements KNBWebManager.IEnvironment {

    @Override
    public String getUserToken() {
        return RuntimeEnv.ins().getLoginToken();
    }

    @Override
    public String getLocateCityId() {
        return null;
    }

    @Override
    public String getCityId() {
        return String.valueOf(LocalDataManager.getInstance(AppUtils.getApplication()).getCityId());
    }

    @Override
    public String getLocateCityName() {
        return null;
    }

    @Override
    public String getCityName() {
        return null;
    }

    @RequiresApi(api = 5)
    @Override
    public String getLat() {
        // Latitude and longitude are the first and second parts of the same stored pair, so both
        // describe one saved location.
        return LocalDataManager.getInstance(AppUtils.getApplication()).getLocation().first;
    }

    @RequiresApi(api = 5)
    @Override
    public String getLng() {
        return LocalDataManager.getInstance(AppUtils.getApplication()).getLocation().second;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public String getUserId() {
        return RuntimeEnv.PassportProvider.INSTANCE.getAccountId();
    }

    @Override
    public String getWebviewUri() {
        // Returns a constant address rather than one built from runtime state.
        return "erpmstore://erp.platform-a.example/webview";
    }

    @Override
    public String getUUID() {
        return RuntimeEnv.ins().getDeviceUuid();
    }

    @Override
    public String getFingerprint() {
        return null;
    }

    public String getSessionToken() {
        return null;
    }

    public String getChannelCode() {
        return null;
    }

    //返回KNB appId
    @Override
    public String getKNBAppId() {
        return SDKProvider.KnbConfig.INSTANCE.getAppId();
    }

    @Override
    public Map<String, String> getAppInfoExtras() {
        return null;
    }


}
