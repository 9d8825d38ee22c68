/*
 * Declares the bundle-fetch notification for the MRN event system. Listeners implement
 * onBundleDidFetch, and the shared EVENT_BUNDLE_DID_FETCH event, whose group is
 * "MRNBundleListener", calls that method with a DidFetchEventObject when the event base class
 * delivers it. The event object carries two flags, remote and preload, which the sender sets
 * before dispatch.
 */
package com.meituan.android.mrn.event.listeners;

import com.meituan.android.mrn.event.MRNEvent;
import com.meituan.android.mrn.event.MRNEventObject;

public interface IMRNBundleListener {

    /** constants **/
    String EVENT_GROUP = "MRNBundleListener";

    /** event objects **/
    class EventObject extends MRNEventObject {
    }

    /**
     * Both flags start false, so a sender that calls neither setter reports a bundle that is
     * neither remote nor preloaded.
     */
    class DidFetchEventObject extends EventObject {
        protected boolean mIsRemoteBundle = false;
        protected boolean mIsPreLoadBundle = false;

        public boolean isRemoteBundle() {
            return mIsRemoteBundle;
        }

        public void setRemoteBundle(boolean mIsRemoteBundle) {
            this.mIsRemoteBundle = mIsRemoteBundle;
        }

        public boolean isPreLoadBundle() {
            return mIsPreLoadBundle;
        }

        public void setPreLoadBundle(boolean mIsPreLoadBundle) {
            this.mIsPreLoadBundle = mIsPreLoadBundle;
        }
    }

    /** complete events **/
    abstract class IMRNBundleListenerEvent<O> extends MRNEvent<IMRNBundleListener, O> {

        @Override
        public String getEventGroup() {
            return EVENT_GROUP;
        }
    }

    IMRNBundleListenerEvent<DidFetchEventObject> EVENT_BUNDLE_DID_FETCH = new IMRNBundleListenerEvent<DidFetchEventObject>() {

        @Override
        public void handleEvent(String eventGroup, IMRNBundleListener listener, DidFetchEventObject object) {
            listener.onBundleDidFetch(object);
        }
    };

    /** notify methods **/
    void onBundleDidFetch(DidFetchEventObject object);
}
