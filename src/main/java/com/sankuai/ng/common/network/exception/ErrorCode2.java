package com.sankuai.ng.common.network.exception;

/**
 * 错误类型，带默认提示文案
 */
public enum ErrorCode2 {
    BUSINESS("业务处理失败"),
    NETWORK("网络异常，请检查网络后重试"),
    LOGIN_INVALID("登录已失效，请重新登录"),
    PERMISSION_DENIED("没有操作权限"),
    VERSION("版本不匹配，请升级后重试"),
    DISK_FULL("存储空间不足，请清理后重试"),
    CONFIG_ERROR("配置异常"),
    NEED_BUY("服务未购买或已过期");

    private final String message;

    ErrorCode2(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
