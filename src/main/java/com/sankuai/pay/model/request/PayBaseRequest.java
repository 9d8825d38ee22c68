/*
 * Base class for the payment RPC requests. A subclass names its method in getApiMethod and adds
 * its own parameters in fillParams, and buildRequest puts both together with a fixed set of device
 * and app parameters. The app info is taken from PayConfig once, when the request is constructed.
 */
package com.sankuai.pay.model.request;

import android.os.Build;

import com.sankuai.model.AppComponents;
import com.sankuai.model.rpc.RpcDataParser;
import com.sankuai.model.rpc.RpcRequest;
import com.sankuai.model.rpc.RpcResult;
import com.sankuai.pay.AppInfo2;
import com.sankuai.pay.PayConfig;

public abstract class PayBaseRequest<T extends RpcResult> extends RpcDataParser<T> {
    protected AppInfo2 appInfo;

    protected PayBaseRequest() {
        // This runs before any subclass constructor body, so an overriding getEnv must not depend
        // on subclass fields.
        appInfo = getEnv().getAppInfo();
    }

    protected PayConfig getEnv() {
        return PayConfig.getInstance();
    }

    @Override
    protected AppComponents getAppComponents() {
        return getEnv();
    }

    protected abstract String getApiMethod();

    @Override
    protected final RpcRequest buildRequest() {
        RpcRequest rpcRequest = new RpcRequest(getApiMethod());
        fillParams(rpcRequest);
        addCommonParams(rpcRequest);
        return rpcRequest;
    }

    private void addCommonParams(RpcRequest rpcRequest) {
        rpcRequest.addParam("channel", appInfo.getChannel());
        rpcRequest.addParam("os", appInfo.getOs());
        rpcRequest.addParam("version", appInfo.getVersion());
        rpcRequest.addParam("deviceid", appInfo.getDeviceId());
        rpcRequest.addParam("osversion", Build.VERSION.SDK_INT);
        rpcRequest.addParam("app", appInfo.getApp());
        rpcRequest.addParam("versionname", appInfo.getVersionName());
    }

    /**
     * Empty by default, so a subclass with no parameters of its own sends only the common ones.
     */
    protected void fillParams(RpcRequest rpcRequest) {

    }
}
