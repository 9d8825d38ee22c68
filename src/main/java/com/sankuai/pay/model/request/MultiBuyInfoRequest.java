/*
 * Asks the RPC method "getmultibuyinfo" for information on buying several items at once. The item
 * list given to the constructor is passed on unchanged as the items parameter. Each MultiBuyItem
 * pairs an item id with a quantity.
 */
package com.sankuai.pay.model.request;

import com.sankuai.model.JsonBean;
import com.sankuai.model.rpc.RpcRequest;
import com.sankuai.pay.model.bean.MultiBuyInfo;

import java.util.List;

public class MultiBuyInfoRequest extends  PayBaseRequest<MultiBuyInfo> {
    private List<MultiBuyItem> items;

    public MultiBuyInfoRequest(List<MultiBuyItem> items) {
        this.items = items;
    }

    @Override
    protected String getApiMethod() {
        return "getmultibuyinfo";
    }

    @Override
    protected void fillParams(RpcRequest rpcRequest) {
        rpcRequest.addParam("items", items);
        // usepoint is fixed and is sent as the string "1", not as a number.
        rpcRequest.addParam("usepoint", "1");
    }

    @JsonBean
    public static class MultiBuyItem {
        private long itemId;
        private long quantity;

        public MultiBuyItem(long itemId, long quantity) {
            this.itemId = itemId;
            this.quantity = quantity;
        }

        public long getItemId() {
            return itemId;
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public long getQuantity() {
            return quantity;
        }

        public void setQuantity(long quantity) {
            this.quantity = quantity;
        }
    }
}
