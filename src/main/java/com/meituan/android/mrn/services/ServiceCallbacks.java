package com.meituan.android.mrn.services;

import com.facebook.react.bridge.Callback;

/**
 * Callbacks that MRN's services hand results back through.
 */
public class ServiceCallbacks {
    /**
     * A JS callback and the arguments it is to be invoked with ahead of the result.
     */
    public static class JsCallback {
        public Callback callback;
        public Object args;

        public JsCallback(Callback callback, Object args) {
            this.callback = callback;
            this.args = args;
        }
    }
}
