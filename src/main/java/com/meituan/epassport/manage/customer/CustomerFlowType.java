package com.meituan.epassport.manage.customer;

/**
 * Where the customer-manager flow was started from.
 */
public enum CustomerFlowType {
    NORMAL,
    FORGET_PASSWORD,
    REBIND
}
