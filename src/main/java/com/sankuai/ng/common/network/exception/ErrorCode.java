/*
 * Numeric error codes that ExceptionDispatcher switches on. Java rejects duplicate case labels, so
 * every value used there must stay distinct, or the switch no longer compiles.
 */
package com.sankuai.ng.common.network.exception;

public final class ErrorCode {
    /**
     * This code and ORDER_VERSION_INVALID share one branch in the dispatcher, which posts an
     * OrderVersionExpireEvent.
     */
    public static final int ORDER_VERSION_EXPIRED = 1003;
    public static final int ORDER_VERSION_INVALID = 1021;
    public static final int ORDER_CONFLICT = 1313;
    public static final int ORDER_NOT_FOUND = 1112;
    public static final int SHORT_COUNT_SWITCH_OFF = 7039;
    public static final int LOGIN_LIMIT = 7045;
    /**
     * This code is dispatched as a LOGIN_INVALID-type error with a SystemTimeErrorEvent, not as a
     * network error.
     */
    public static final int SYSTEM_TIME_ERROR = 610;
    public static final int POS_KICKED_OFF = 7035;
    public static final int POS_NOT_LOGIN = 7007;
    public static final int CHAIN_UPGRADE_CLOUD = 7023;
    public static final int CHAIN_UPGRADE_CLOUD_OFFLINE = 7024;
    public static final int QUOTA_NOT_PURCHASED = 12001;
    public static final int POINT_CONTROL_NOT_ENOUGH = 12002;
    public static final int ACCOUNT_DISABLED = 14401;
    public static final int BAD_REQUEST = 400;
    public static final int LOGIN_INVALID = 401;
    public static final int PERMISSION_DENIED = 402;
    public static final int TIME_NOT_SYNC = 405;
    public static final int INTERNAL_ERROR = 500;
    public static final int SERVICE_UNAVAILABLE = 501;
    public static final int BUSINESS_ERROR = 601;
    public static final int NETWORK_ERROR = 604;
    /**
     * Treated as a network failure; the dispatcher also replaces its message with the generic
     * network text.
     */
    public static final int GATEWAY_ERROR = 50200;
    public static final int NETWORK_UNREACHABLE = 605;
    public static final int CONFIG_MISMATCH = 5005;
    public static final int CURRENT_POS_UNBIND = 11107;
    public static final int MASTER_POS_UNBIND = 11108;
    public static final int ACCOUNT_KICKED = 7004;
    public static final int ACCOUNT_UNBOUND = 7019;
    public static final int ACCOUNT_LOGGED_OUT = 7020;
    public static final int POS_VERSION_LOW = 606;
    public static final int POS_VERSION_HIGH = 607;
    public static final int DISK_FULL = 608;
    public static final int ENV_CONFLICT = 609;
    //服务端出错了
    public static final int SERVER_ERROR = 50000;
    /**
     * These three codes, plus QUOTA_EXCEEDED and QUOTA_EXPIRED, share the dispatcher's single
     * NEED_BUY branch.
     */
    public static final int NEED_BUY = 74400;
    public static final int NEED_BUY_ADDON = 74401;
    public static final int NEED_BUY_RENEW = 74402;
    public static final int QUOTA_EXCEEDED = 12003;
    public static final int QUOTA_EXPIRED = 12004;

    private ErrorCode() {
    }
}
