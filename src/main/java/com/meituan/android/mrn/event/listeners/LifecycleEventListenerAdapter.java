/*
 * Bridges React Native's LifecycleEventListener onto the RN container events of one root view.
 * addListener registers a wrapper under a group built from that view's tag and immediately calls
 * onHostResume. After that, did-appear maps to onHostResume, will-disappear to onHostPause and
 * will-release to onHostDestroy. On release the wrapper removes itself, so a registration lasts
 * only until its container is released.
 */
package com.meituan.android.mrn.event.listeners;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.uimanager.ReactRoot;
import com.meituan.android.mrn.event.RNEventEmitter;
import com.meituan.android.mrn.utils.event.IEvent;
import com.meituan.android.mrn.utils.event.ISyncReceiveConfig;

import java.util.Collection;

public class LifecycleEventListenerAdapter {

    /**
     * 将 LifecycleEventListener 添加至 RN Event 总线上，与 onHostResume/onHostPause/onHostDestroy 语义对齐
     *
     * @param reactInstance react 实例的根视图
     * @param listener      {@link LifecycleEventListener}
     */
    public static void addListener(ReactRoot reactInstance, final LifecycleEventListener listener) {
        // If the root view or the listener is null, nothing is registered and onHostResume is
        // never called.
        if (reactInstance == null || listener == null) {
            return;
        }
        // The group is built from the root view tag and the RN container group name. The release
        // handler rebuilds it the same way from the event's root tag in order to remove the
        // wrapper.
        String eventGroup = RNEventEmitter.buildEventGroupLimitedToContainer(
                reactInstance.getRootViewTag(),
                IRNContainerListener.EVENT_GROUP);
        //add listener
        RNEventEmitter.INSTANCE.addListener(eventGroup,
                new LifecycleEventListenerWrapper(listener));
        //call back onHostResume immediately
        listener.onHostResume();
    }


    static class LifecycleEventListenerWrapper implements IRNContainerListener, ISyncReceiveConfig {
        private LifecycleEventListener mListener;

        public LifecycleEventListenerWrapper(LifecycleEventListener mListener) {
            this.mListener = mListener;
        }

        @Override
        public void onContainerDidAppear(DidAppearEventObject object) {
            if (mListener == null) {
                return;
            }
            mListener.onHostResume();
        }

        @Override
        public void onContainerWillDisappear(WillDisappearEventObject object) {
            if (mListener == null) {
                return;
            }
            mListener.onHostPause();
        }

        @Override
        public void onContainerWillRelease(WillReleaseEventObject object) {
            // EVENT_GROUP here is IRNContainerListener's constant, inherited through the
            // interface. The result matches the registration group when the event's root tag
            // equals the tag passed to addListener.
            String eventGroup = RNEventEmitter.buildEventGroupLimitedToContainer(
                    object.getRootTag(),
                    EVENT_GROUP);
            // Removal comes before the null check, so the wrapper is unregistered even when it
            // holds no listener.
            RNEventEmitter.INSTANCE.removeListener(eventGroup, this);
            if (mListener == null) {
                return;
            }
            mListener.onHostDestroy();
        }

        @Override
        public Collection<IEvent> getSyncEvents() {
            return null;
        }
    }
}
