/*
 * Lists the client push message types. Each type pairs a numeric code with a readable description
 * and an action type, and the two printer-state codes share the action type "PRINTER_STATE".
 */
package com.sankuai.erp.mstore.business.push;

/**
 * desc：客户端推送消息类型
 */

public enum MsgType {
    PRINTER_OFFLINE(1000, "打印机状态异常", "PRINTER_STATE"),
    PRINTER_NORMAL(1001, "打印机状态正常", "PRINTER_STATE"),
    PRINT_TASK_ERROR(1002, "打印任务失败", "PRINT_TASK_ERROR"),
    ORDER_ACCEPT(1100, "接单消息推送", "ORDER_ACCEPT");

    MsgType(int msgType, String error, String actionType) {
        this.msgType = msgType;
        this.error = error;
        this.actionType = actionType;
    }

    int msgType;
    String error;
    String actionType;

    public int getMsgType() {
        return msgType;
    }

    public String getError() {
        return error;
    }

    public String getActionType() {
        return actionType;
    }

    /**
     * This setter changes the field on the shared enum constant, so every user of that constant
     * sees the new action type for the rest of the process.
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
