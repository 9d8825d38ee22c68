package com.sankuai.ng.common.network.convert;

/**
 * 转换器基类，记录是否打印请求/响应内容
 */
public abstract class BaseConverter {

    private final boolean needLog;

    public BaseConverter(boolean needLog) {
        this.needLog = needLog;
    }

    protected boolean needLog() {
        return needLog;
    }
}
