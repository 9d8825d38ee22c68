package com.sankuai.pay.model.bean;

import com.sankuai.model.JsonBean;
import com.sankuai.model.rpc.RpcResult;

/**
 * Result of the "createorder" pay call.
 */
@JsonBean
public class OrderInfo extends RpcResult {
}
