/*
 * Builds the parameterless "getaddresses" RPC call, whose reply is parsed as an
 * AddressListResponse.
 */
package com.sankuai.pay.model.request.address;

import com.sankuai.model.rpc.RpcDataParser;
import com.sankuai.model.rpc.RpcRequest;

public class AddressListRequest extends RpcDataParser<AddressListResponse> {

    @Override
    protected RpcRequest buildRequest() {
        return new RpcRequest("getaddresses");
    }
}
