package com.sankuai.pay.model.bean;

import com.sankuai.model.JsonBean;
import com.sankuai.model.rpc.RpcResult;

/**
 * Result of the "getmultibuyinfo" pay call.
 */
@JsonBean
public class MultiBuyInfo extends RpcResult {
}
