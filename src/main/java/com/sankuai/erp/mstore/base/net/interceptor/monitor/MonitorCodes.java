package com.sankuai.erp.mstore.base.net.interceptor.monitor;

/**
 * <p>
 * 监控代码
 * </p>
 */
public final class MonitorCodes {

    /**
     * 构造函数私有化
     */
    private MonitorCodes() {
    }

    /**
     * 总体错误码基数
     */
    public static final int GENERAL_BASE = 100000;

    /**
     * 网络错误码基数
     */
    public static final int NETWORK_BASE = GENERAL_BASE + 1000;

    /**
     * 监控逻辑中的错误码定义
     */
    public static final class MonitorErrorCodes {
        /**
         * 监控中定义的最大错误码
         */
        public static final int MAX_GENERAL = GENERAL_BASE + 999;
        /**
         * 请求由此发起
         */
        public static final int REQUEST_START = NETWORK_BASE + 10;
        /**
         * 请求直接成功
         */
        public static final int REQUEST_SUCCESS = NETWORK_BASE + 11;
        /**
         * 请求直接失败
         */
        public static final int REQUEST_FAILURE = NETWORK_BASE + 12;
        /**
         * 响应解析错误
         */
        public static final int RESPONSE_PARSE_ERROR = NETWORK_BASE + 20;

        /**
         * 防止实例化
         */
        private MonitorErrorCodes() {
        }
    }

}
