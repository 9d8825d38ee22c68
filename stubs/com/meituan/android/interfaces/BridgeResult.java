/*
 * Stand-in for the MTNB bridge interfaces (the maker's H5 bridge SDK, not served by any registry):
 * the answer to a call, with the handler (or callback) it goes back to.
 */
package com.meituan.android.interfaces;

public class BridgeResult {
    private String handlerId;
    private Object data;
    private int type;
    private transient Object argument;

    public String getHandlerId() {
        return handlerId;
    }

    public void setHandlerId(String handlerId) {
        this.handlerId = handlerId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getArgument() {
        return argument;
    }
}
