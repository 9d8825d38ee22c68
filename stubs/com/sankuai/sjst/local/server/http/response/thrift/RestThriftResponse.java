// Stand-in for the local-server SDK's thrift response wrapper (com.sankuai.sjst.local.server.http.response.thrift),
// which has no files in the tree: a status and the thrift struct it carries.
package com.sankuai.sjst.local.server.http.response.thrift;

import org.apache.thrift.TBase;

public class RestThriftResponse<T extends TBase> {
    private Status status;
    private T data;

    public RestThriftResponse() {
    }

    public RestThriftResponse(Status status, T data) {
        this.status = status;
        this.data = data;
    }

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
