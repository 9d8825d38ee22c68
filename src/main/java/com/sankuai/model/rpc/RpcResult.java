/*
 * Base RPC outcome holding a status code, a logout flag and an error message.
 */
package com.sankuai.model.rpc;

import com.sankuai.model.Cacheable;

@Cacheable
public class RpcResult {
    protected static final int OK = 0;
    protected static final int ERROR = 1;
    /**
     * Starts as ERROR, so isOk stays false until success is set to 0.
     */
    protected int success = ERROR;
    private int needLogout;
    private String msg;

    public String getErrorMsg() {
        return msg;
    }

	public void setSuccess(int success) {
		this.success = success;
    }

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isOk() {
		return this.success == OK;
	}

    public boolean needLogout() {
        return this.needLogout == 1;
    }

}
