/*
 * Holds a weakly referenced React context and a root tag as an event payload.
 */
package com.meituan.android.mrn.event;

import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.utils.event.EventObject;

import java.lang.ref.WeakReference;

/**
 * 泛指某些与ReactContext相关的内容
 */
public class RNEventObject extends EventObject {

    protected WeakReference<ReactContext> mReactContextRef;
    /**
     * -1 until setRootTag is called.
     */
    protected int mRootTag = -1;

    public ReactContext getReactContext() {
        return mReactContextRef == null ? null : mReactContextRef.get();
    }

    public int getRootTag() {
        return mRootTag;
    }

    public void setRootTag(int tag) {
        this.mRootTag = tag;
    }

    /**
     * Unlike the setters in MRNEventObject, this returns nothing, so calls cannot be chained.
     */
    public void setReactContext(ReactContext context) {
        this.mReactContextRef = new WeakReference<>(context);
    }
}
