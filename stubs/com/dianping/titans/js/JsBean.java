// Stand-in for the KNB/Titans call description (com.dianping.titans.js): the method name, its JSON
// arguments and the page's callback id.
package com.dianping.titans.js;

public class JsBean {
    public String method;
    public String args;
    public String callbackId;

    @Override
    public String toString() {
        return "JsBean{method=" + method + ", args=" + args + ", callbackId=" + callbackId + "}";
    }
}
