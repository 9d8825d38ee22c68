package com.sankuai.erp.mstore.business.knb.JsHandler;

/**
 * 广播给 H5 页面的事件：action 为事件名，data 为事件数据
 */
public class PublishData {
    public final String action;
    public final String data;

    public PublishData(String action, String data) {
        this.action = action;
        this.data = data;
    }
}
