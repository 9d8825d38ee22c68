/*
 * Defines four container lifecycle notifications for the MRN event system: will create, did
 * appear, will disappear and will release. Each event constant reports the group
 * "MRNContainerListener", and its handleEvent calls the matching listener method with the event
 * object. Only the will-create event overrides allowToReceiveSynchronously, limiting a true answer
 * to two listener classes from the debug registry. The other three events keep the base class's
 * answer.
 */
package com.meituan.android.mrn.event.listeners;

import com.meituan.android.mrn.debug.ContainerListenerRegistry;
import com.meituan.android.mrn.event.MRNEvent;
import com.meituan.android.mrn.event.MRNEventObject;

import java.util.ArrayList;
import java.util.Collection;

public interface IMRNContainerListener {

    /** constants **/
    String EVENT_GROUP = "MRNContainerListener";

    /** event objects **/
    class EventObject extends MRNEventObject {
    }

    class WillCreateEventObject extends EventObject {
    }

    class DidAppearEventObject extends EventObject {
    }

    class WillDisappearEventObject extends EventObject {
    }

    class WillReleaseEventObject extends EventObject {
    }

    /** complete events **/
    abstract class IMRNContainerListenerEvent<O> extends MRNEvent<IMRNContainerListener, O> {

        @Override
        public String getEventGroup() {
            return EVENT_GROUP;
        }
    }

    IMRNContainerListenerEvent<WillCreateEventObject> EVENT_WILL_CREATE = new IMRNContainerListenerEvent<WillCreateEventObject>() {

        // Matched by exact runtime class, so a subclass of either listed listener class is not in
        // the list.
        private Collection<Class> mSyncWhiteList = new ArrayList<>();

        {
            // Filled by the instance initializer, which runs once, when the single
            // EVENT_WILL_CREATE object is built as a static interface field.
            mSyncWhiteList.add(ContainerListenerRegistry.DebugPanelListener.class);
            mSyncWhiteList.add(ContainerListenerRegistry.SpecifiedVersionListener.class);
        }

        @Override
        public void handleEvent(String eventGroup, IMRNContainerListener listener, WillCreateEventObject object) {
            listener.onContainerWillCreate(object);
        }

        @Override
        public boolean allowToReceiveSynchronously(String eventGroup, Object listener, Object object) {
            // Uses getClass() rather than instanceof. For example, a DebugPanelListener instance
            // yields true, while any other listener, including one that extends
            // DebugPanelListener, yields false.
            return mSyncWhiteList.contains(listener.getClass());
        }
    };

    IMRNContainerListenerEvent<DidAppearEventObject> EVENT_DID_APPEAR = new IMRNContainerListenerEvent<DidAppearEventObject>() {

        @Override
        public void handleEvent(String eventGroup, IMRNContainerListener listener, DidAppearEventObject object) {
            listener.onContainerDidAppear(object);
        }
    };

    IMRNContainerListenerEvent<WillDisappearEventObject> EVENT_WILL_DISAPPEAR = new IMRNContainerListenerEvent<WillDisappearEventObject>() {

        @Override
        public void handleEvent(String eventGroup, IMRNContainerListener listener, WillDisappearEventObject object) {
            listener.onContainerWillDisappear(object);
        }
    };

    IMRNContainerListenerEvent<WillReleaseEventObject> EVENT_WILL_RELEASE = new IMRNContainerListenerEvent<WillReleaseEventObject>() {

        @Override
        public void handleEvent(String eventGroup, IMRNContainerListener listener, WillReleaseEventObject object) {
            listener.onContainerWillRelease(object);
        }
    };

    /** notify methods **/
    void onContainerWillCreate(WillCreateEventObject object);

    void onContainerDidAppear(DidAppearEventObject object);

    void onContainerWillDisappear(WillDisappearEventObject object);

    void onContainerWillRelease(WillReleaseEventObject object);
}
