/*
 * Reply to the address-list call: the RpcResult base plus a list of Address beans, which stays
 * null until it is set.
 */
package com.sankuai.pay.model.request.address;

import com.sankuai.model.JsonBean;
import com.sankuai.model.rpc.RpcResult;

import java.util.List;

@JsonBean
public class AddressListResponse extends RpcResult {

    private List<Address> addresses;

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

}
