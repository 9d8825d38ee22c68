/*
 * Save reply carrying the address id. Both status fields start at 1, so a reply that sets neither
 * one reports failure.
 */
package com.sankuai.pay.model.request.address;

import com.sankuai.model.JsonBean;
import com.sankuai.model.rpc.RpcResult;

@JsonBean
public class SaveAddressResponse extends RpcResult {

    private long addressId;
    private int status = 1;

    private int secondaryStatus = 1;

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    // Successful when either status field is 0
    @Override
    public boolean isOk() {
        return status == 0 || secondaryStatus == 0;
    }


}
