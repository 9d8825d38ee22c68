/*
 * Declares the appear, disappear and release notifications for RN containers on the RN event
 * system, in parallel with the MRN container listener but without a create event. Each event
 * constant reports the group "RNContainerListener" and forwards its object to the matching
 * listener method. All three events answer true from allowToReceiveSynchronously for every
 * listener and object. Unlike the MRN will-create event, there is no per-class list.
 */
package com.meituan.android.mrn.event.listeners;

import com.meituan.android.mrn.event.RNEvent;
import com.meituan.android.mrn.event.RNEventObject;

public interface IRNContainerListener {

    /** constants **/
    String EVENT_GROUP = "RNContainerListener";

    /** event objects **/
    class EventObject extends RNEventObject {
    }

    class DidAppearEventObject extends EventObject {
    }

    class WillDisappearEventObject extends EventObject {
    }

    class WillReleaseEventObject extends EventObject {
    }

    /** complete events **/
    abstract class IMRNContainerListenerEvent<O> extends RNEvent<IRNContainerListener, O> {
        /**
         * Every event constant below inherits this group, so all of them share the listener
         * interface's EVENT_GROUP.
         */
        @Override
        public String getEventGroup() {
            return EVENT_GROUP;
        }
    }

    IMRNContainerListenerEvent<DidAppearEventObject> EVENT_DID_APPEAR = new IMRNContainerListenerEvent<DidAppearEventObject>() {
        @Override
        public void handleEvent(String eventGroup, IRNContainerListener listener, DidAppearEventObject object) {
            listener.onContainerDidAppear(object);
        }

        @Override
        public boolean allowToReceiveSynchronously(String eventGroup, Object listener, Object object) {
            // 强制同步收敛
            return true;
        }
    };

    IMRNContainerListenerEvent<WillDisappearEventObject> EVENT_WILL_DISAPPEAR = new IMRNContainerListenerEvent<WillDisappearEventObject>() {
        @Override
        public void handleEvent(String eventGroup, IRNContainerListener listener, WillDisappearEventObject object) {
            listener.onContainerWillDisappear(object);
        }

        @Override
        public boolean allowToReceiveSynchronously(String eventGroup, Object listener, Object object) {
            // Returns true unconditionally, the same as the appear and release events, so all
            // three container events are treated alike.
            return true;
        }
    };

    IMRNContainerListenerEvent<WillReleaseEventObject> EVENT_WILL_RELEASE = new IMRNContainerListenerEvent<WillReleaseEventObject>() {
        @Override
        public void handleEvent(String eventGroup, IRNContainerListener listener, WillReleaseEventObject object) {
            listener.onContainerWillRelease(object);
        }

        @Override
        public boolean allowToReceiveSynchronously(String eventGroup, Object listener, Object object) {
            // 强制同步收敛
            return true;
        }
    };

    /** notify methods **/
    void onContainerDidAppear(DidAppearEventObject object);

    void onContainerWillDisappear(WillDisappearEventObject object);

    void onContainerWillRelease(WillReleaseEventObject object);
}
