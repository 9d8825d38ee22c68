package com.sankuai.erp.mstore.base.net.exception;

/**
 * Kind of a failed request, as ApiException carries it.
 */
public enum ErrorType {
    BUSINESS("业务处理失败"),
    NETWORK("网络异常，请检查网络后重试"),
    LOGIN_INVALID("登录已失效，请重新登录");

    private final String description;

    ErrorType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
