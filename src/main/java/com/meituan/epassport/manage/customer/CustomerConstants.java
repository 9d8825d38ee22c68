/*
 * Two public integer type codes, one and two, shared as constants.
 */
package com.meituan.epassport.manage.customer;

public class CustomerConstants {

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

}
