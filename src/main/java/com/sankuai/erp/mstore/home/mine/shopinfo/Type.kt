/*
 * Enum with two constants, CHOOSE and SWITCH, labelled choose and switch types.
 */
package com.sankuai.erp.mstore.home.mine.shopinfo

enum class Type {
    /**
     * 选择类型
     */
    CHOOSE,

    /**
     * 切换类型
     */
    SWITCH;
}
