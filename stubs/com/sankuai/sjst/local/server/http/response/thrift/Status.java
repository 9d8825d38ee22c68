// Stand-in for the local-server SDK's thrift response status (com.sankuai.sjst.local.server.http.response.thrift),
// which has no files in the tree: a code (0 = success) and a message.
package com.sankuai.sjst.local.server.http.response.thrift;

public class Status {
    public int code;
    public String message;

    public Status() {
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
