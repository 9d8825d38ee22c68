package com.sankuai.titans.base;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.sankuai.titans.protocol.jsbridge.AbsJsHandler;
import com.sankuai.titans.protocol.services.IStatisticsService;
import com.sankuai.titans.protocol.services.statisticInfo.BridgeErrorInfo;
import com.sankuai.titans.protocol.services.statisticInfo.BridgeInfo;
import com.sankuai.titans.protocol.webcompat.jshost.AbsJsHost;

/**
 * 容器和jsbridge的胶水层，和KNB保持兼容
 */
class KNBInterface {
    private final AbsJsHost jsHost;

    public KNBInterface(AbsJsHost jsHost) {
        this.jsHost = jsHost;
    }

    /**
     * 只有以[js://_]开头的消息才表明这是一个原生能力调用。
     */
    @JavascriptInterface
    public void sendMessage(String jsUrl) {
        IStatisticsService statisticsService = Titans.serviceManager().getStatisticsService();
        // Taken on entry, before parsing, so the handler's timeRecordT2 marks when the message
        // reached native code.
        long timeRecordT2 = System.currentTimeMillis();

        //过滤非js://_开头的消息
        if (!jsUrl.startsWith("js://_")) {
            return;
        }

        JsHandlerCenter.JsMessageInfo jsMessageInfo = JsHandlerCenter.parseJsMessage(jsHost, jsUrl);
        if (null == jsMessageInfo) {
            return;
        }
        String jsApiName = jsMessageInfo.getMethod();
        String jsCallBackId = jsMessageInfo.getCallbackId();
        String jsRequestArgs = jsMessageInfo.getArgs();
        // Falls back to an empty URL when there is no host or page context, so reports still get a
        // value.
        String webUrl = jsHost != null && jsHost.getPageContext() != null ? jsHost.getPageContext().getOriginalUrl() : "";
        BridgeInfo bridgeInfo = new BridgeInfo(jsApiName, "Titans", webUrl);
        statisticsService.reportBridgeInfo(bridgeInfo);
        try{
            AbsJsHandler jsHandler = JsHandlerCenter.createJsHandler(jsHost, jsApiName, jsCallBackId, jsRequestArgs);
            //如果创建不出有效jsHandler，就不需要继续处理
            if (null == jsHandler) {
                return;
            }
            //jsHandler准备就绪
            jsHandler.timeRecordT2 = timeRecordT2;
            // Runs before caching, so a handler whose doExec throws is not put in the bridge
            // manager.
            jsHandler.doExec();

            //将handler缓存在BridgeManager中
            jsHost.getBridgeManager().putJsHandler(jsHandler);
        } catch (Throwable throwable) {
            String errorLog = "errorLog: " + Log.getStackTraceString(throwable);
            BridgeErrorInfo error = new BridgeErrorInfo(jsApiName, jsRequestArgs, "Titans", webUrl, "", errorLog);
            statisticsService.reportBridgeErrorInfo(error);
        }
    }
}
