/*
 * Turns one Address into an add or update RPC call whose reply is a SaveAddressResponse. Both
 * paths send the same contact, region, street and zipcode fields. The "setdefault" parameter comes
 * from the boolean defaultAddress as 1 or 0, not from defaultFlag.
 */
package com.sankuai.pay.model.request.address;

import com.sankuai.model.rpc.RpcDataParser;
import com.sankuai.model.rpc.RpcRequest;

public class SaveAddressRequest extends RpcDataParser<SaveAddressResponse> {

    private Address address;

    public SaveAddressRequest(Address address) {
        this.address = address;
    }

    @Override
    protected RpcRequest buildRequest() {
        RpcRequest request = new RpcRequest();

        // A positive id means the address already exists: id 42 gives "updateaddress" with id=42.
        // A fresh Address still holds id 0, so it gives "addaddress" and sends no id.
        if (address.getId() > 0) {
            request.setMethod("updateaddress");
            request.addParam("id", address.getId());
        } else {
            request.setMethod("addaddress");
        }

        request.addParam("name", address.getName())
                  .addParam("phone", address.getPhone())
                  .addParam("province", address.getProvince())
                  .addParam("city", address.getCity())
                  .addParam("district", address.getDistrict())
                  .addParam("address", address.getAddress())
                  .addParam("zipcode", address.getZipcode())
                  .addParam("setdefault", address.isDefaultAddress() ?  1 : 0);

        return request;
    }
}
