/*
 * Carries container, React context, bundle and route data as an event payload; the setters return
 * the same object so they can be chained, and getters return whatever was last set. The container
 * and React context are held weakly, while the bundle, bundle name and route are held strongly.
 */
package com.meituan.android.mrn.event;

import android.content.Context;

import com.facebook.react.bridge.ReactContext;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.android.mrn.container.MRNContainer;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.router.RouteConfig;
import com.meituan.android.mrn.utils.event.EventObject;

import java.lang.ref.WeakReference;

/**
 * 事件对象
 * <p>
 * 泛指某些与MRN Container相关的内容
 */
public class MRNEventObject extends EventObject {
    /**
     * Weak references keep an event from holding a container or React context alive after it is
     * released.
     */
    protected WeakReference<MRNContainer> mContainerRef;
    protected WeakReference<ReactContext> mReactContextRef;

    protected MRNBundle mBundle;
    protected String mBundleName;
    protected RouteConfig mUrl;

    public MRNEventObject() {
    }

    /**
     * Returns null if no container was set or it has been collected.
     */
    public MRNContainer getContainer() {
        return mContainerRef == null ? null : mContainerRef.get();
    }

    public ReactContext getReactContext() {
        return mReactContextRef == null ? null : mReactContextRef.get();
    }

    /**
     * Always the application-wide context from the holder, not one taken from the container or
     * React context.
     */
    public Context getContext() {
        return AppContextHolder.getContext();
    }

    public MRNBundle getBundle() {
        return mBundle;
    }

    public String getBundleName() {
        return mBundleName;
    }

    public RouteConfig getUrl() {
        return mUrl;
    }

    public MRNEventObject setContainer(MRNContainer container) {
        // Passing null still creates a reference, and the getter then returns null.
        this.mContainerRef = new WeakReference<>(container);
        return this;
    }

    public MRNEventObject setReactContext(ReactContext context) {
        this.mReactContextRef = new WeakReference<>(context);
        return this;
    }

    public MRNEventObject setBundle(MRNBundle bundle) {
        this.mBundle = bundle;
        return this;
    }

    public MRNEventObject setBundleName(String bundleName) {
        this.mBundleName = bundleName;
        return this;
    }

    public MRNEventObject setUrl(RouteConfig url) {
        this.mUrl = url;
        return this;
    }
}
