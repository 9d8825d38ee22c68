package com.meituan.epassport.base.theme;

/**
 * Which login pages the login screen shows, and in which order.
 */
public enum LoginType {
    MOBILE,
    ACCOUNT,
    MOBILE_ACCOUNT,
    ACCOUNT_MOBILE
}
