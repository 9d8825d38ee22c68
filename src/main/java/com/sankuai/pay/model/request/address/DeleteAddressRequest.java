/*
 * Builds the "deleteaddress" RPC call for one address. It sends the id given at construction as
 * the "id" parameter, and the reply is parsed as a DeleteAddressResponse.
 */
package com.sankuai.pay.model.request.address;

import com.sankuai.model.rpc.RpcDataParser;
import com.sankuai.model.rpc.RpcRequest;

public class DeleteAddressRequest extends RpcDataParser<DeleteAddressResponse> {

    private long addressId;

    public DeleteAddressRequest(long addressId) {
        this.addressId = addressId;
    }

    @Override
    protected RpcRequest buildRequest() {
        RpcRequest request = new RpcRequest("deleteaddress");
        request.addParam("id", addressId);
        return request;
    }

}
