package com.sankuai.pay.model.bean;

import com.sankuai.model.JsonBean;
import com.sankuai.model.rpc.RpcResult;

/**
 * Result of the "buynow" pay call.
 */
@JsonBean
public class PayResult extends RpcResult {
}
