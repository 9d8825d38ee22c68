/*
 * Enum of the two login methods: SMS code and password.
 */
package com.sankuai.erp.mstore.login

enum class LoginType {

    /**
     * 短信登录
     */
    SMS,

    /**
     * 密码登录
     */
    PWD
}
