/*
 * Describes one RPC call as a method name, a version and a parameter map, and turns one or many
 * calls into a form post pair: "json" plus a JSON array of calls. The version is sent under the
 * key "v" and defaults to 1.
 */
package com.sankuai.model.rpc;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.sankuai.model.Cacheable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Cacheable
public class RpcRequest {
    private String method;
    @SerializedName("v")
    private int version = 1;
    private Map<String, Object> params = new HashMap<String, Object>();

    public RpcRequest() {}

    public RpcRequest(String method) {
        this.method = method;
    }

    public RpcRequest(String method, int version) {
        this.method = method;
        this.version = version;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setParamsFromObject(Object obj) {
        // Round-trips the object through Gson JSON so its fields become map entries; numeric
        // values come back as Double, and this replaces any params added earlier.
        this.params = new Gson().fromJson(new Gson().toJson(obj), new TypeToken<Map<String, Object>>(){}.getType());
    }

    /**
     * Returns this so calls can be chained, e.g. new RpcRequest("m").addParam("a",
     * 1).addParam("b", 2).
     */
    public RpcRequest addParam(String name, Object value) {
        this.params.put(name, value);
        return this;
    }

    public String[] toPostData() {
        List<RpcRequest> list = new ArrayList<RpcRequest>();
        // A single request is still wrapped in a list so the posted JSON is an array.
        list.add(this);
        return listToPostData(list);
    }

    public static String[] listToPostData(List<RpcRequest> list) {
        return new String[] {
                "json",
                new Gson().toJson(list) 
        };
    }
    
    @Override
    public String toString() {
        List list = new ArrayList();
        list.add(this);
        return new Gson().toJson(list);
    }
}
