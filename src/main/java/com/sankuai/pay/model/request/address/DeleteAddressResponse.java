/*
 * Delete reply that succeeds only when status is 0. Because status starts at 1, a reply that never
 * sets it counts as failed.
 */
package com.sankuai.pay.model.request.address;

import com.sankuai.model.JsonBean;
import com.sankuai.model.rpc.RpcResult;

@JsonBean
public class DeleteAddressResponse extends RpcResult {

    private int status = 1;

    @Override
    public boolean isOk() {
        return status == 0;
    }
}
