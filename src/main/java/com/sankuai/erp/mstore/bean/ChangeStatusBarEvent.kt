package com.sankuai.erp.mstore.bean

import com.sankuai.ng.rxbus.RxEvent

/**
 * 通知刷新状态栏样式（登录状态变化后）
 */
class ChangeStatusBarEvent : RxEvent
