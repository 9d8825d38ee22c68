/*
 * Keeps one shared registry that lets old ContainerLifecycleListener callbacks receive container
 * events from MRNEventEmitter.INSTANCE. Each add wraps the listener in a ContainerCallbackAdapter,
 * which turns each MRNContainerListener event into the matching callback with the event's
 * container. A listener can be registered for all containers, for the events of one React context,
 * or for one container. Removal builds a new adapter that compares equal to the earlier one when
 * both wrap equal listeners. All add and remove methods are synchronized on the singleton, and a
 * null listener makes them return without doing anything.
 */
package com.meituan.android.mrn.container;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.meituan.android.mrn.event.MRNEventEmitter;
import com.meituan.android.mrn.event.listeners.IMRNContainerListener;
import com.meituan.android.mrn.event.listeners.MRNContainerListener;

@Deprecated
public class ContainerListenerRegistry {

    /**
     * The only instance, since the constructor is private.
     */
    public static final ContainerListenerRegistry instance = new ContainerListenerRegistry();

    private ContainerListenerRegistry() {
    }

    @Deprecated
    public synchronized void addListener(ReactApplicationContext context, ContainerLifecycleListener listener) {

        if (listener == null) {
            return;
        }

        // Scopes the adapter to the given React context under the "MRNContainerListener" group
        // name, so removal should pass the same context and listener.
        MRNEventEmitter.INSTANCE.addListener(MRNEventEmitter.buildEventGroupLimitedToReactContext(context, "MRNContainerListener"), new ContainerCallbackAdapter(listener));
    }

    @Deprecated
    public synchronized void addListener(ContainerLifecycleListener listener) {
        if (listener == null) {
            return;
        }

        // With no group argument the adapter is registered without a context or container scope.
        MRNEventEmitter.INSTANCE.addListener(new ContainerCallbackAdapter(listener));
    }

    @Deprecated
    public synchronized void addListener(MRNContainer container, ContainerLifecycleListener listener) {
        if (listener == null) {
            return;
        }
        // Scopes the adapter to this one container under the same group name that
        // removeListener(container, listener) builds.
        MRNEventEmitter.INSTANCE.addListener(MRNEventEmitter.buildEventGroupLimitedToContainer(container, "MRNContainerListener"), new ContainerCallbackAdapter(listener));
    }

    @Deprecated
    public synchronized void removeListener(ReactApplicationContext context, ContainerLifecycleListener listener) {
        if (listener == null) {
            return;
        }

        MRNEventEmitter.INSTANCE.removeListener(MRNEventEmitter.buildEventGroupLimitedToReactContext(context, "MRNContainerListener"), new ContainerCallbackAdapter(listener));
    }

    @Deprecated
    public synchronized void removeListener(ContainerLifecycleListener listener) {
        if (listener == null) {
            return;
        }

        // The new adapter wraps the same listener, so it has the same hash and is equal to the one
        // that was added.
        MRNEventEmitter.INSTANCE.removeListener(new ContainerCallbackAdapter(listener));
    }

    @Deprecated
    public synchronized void removeListener(MRNContainer container, ContainerLifecycleListener listener) {
        if (listener == null) {
            return;
        }

        MRNEventEmitter.INSTANCE.removeListener(MRNEventEmitter.buildEventGroupLimitedToContainer(container, "MRNContainerListener"), new ContainerCallbackAdapter(listener));
    }

    /**
     * Has no effect.
     */
    public void prepare() {
    }

    private class ContainerCallbackAdapter extends MRNContainerListener {

        /**
         * The registry passes only non-null listeners, since each add and remove returns early on
         * null.
         */
        private ContainerLifecycleListener callback;

        ContainerCallbackAdapter(ContainerLifecycleListener callback) {
            this.callback = callback;
        }

        @Override
        public void onContainerWillCreate(IMRNContainerListener.WillCreateEventObject eventObject) {
            if (callback != null) {
                // Forwards only the container carried by the event object.
                callback.willCreate(eventObject.getContainer());
            }
        }

        @Override
        public void onContainerDidAppear(IMRNContainerListener.DidAppearEventObject eventObject) {
            if (callback != null) {
                callback.didAppear(eventObject.getContainer());
            }
        }

        @Override
        public void onContainerWillDisappear(IMRNContainerListener.WillDisappearEventObject eventObject) {
            if (callback != null) {
                callback.willDisappear(eventObject.getContainer());
            }
        }

        @Override
        public void onContainerWillRelease(IMRNContainerListener.WillReleaseEventObject eventObject) {
            if (callback != null) {
                callback.willRelease(eventObject.getContainer());
            }
        }

        // 以被包装的监听器判等，使removeListener能找到之前添加的适配器
        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj instanceof ContainerCallbackAdapter) {
                ContainerCallbackAdapter other = (ContainerCallbackAdapter) obj;
                // Two adapters are equal when both wrap null or when their wrapped listeners are
                // equal.
                return ((this.callback == null) && (other.callback == null)) || (this.callback.equals(other.callback));
            }

            return false;
        }

        @Override
        public int hashCode() {
            // Uses the wrapped listener's hash so that equal adapters hash alike.
            return (callback != null ? callback.hashCode() : super.hashCode());
        }
    }

}
