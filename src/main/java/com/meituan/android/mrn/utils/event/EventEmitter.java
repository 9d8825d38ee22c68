/*
 * Routes event objects to listeners registered under a string event group. emit resolves the group
 * from the event, reads that group's listeners from mListenerMap, and splits them into those run
 * on the calling thread and those run on a lazily created fixed thread pool. Each listener then
 * gets the event through IEvent.handleEvent. Failures, including refusals from IEmitLimitConfig,
 * go through throwException, which lets the listener, then the event, then the subclass hook
 * absorb them before rethrowing. close shuts the pool down and drops every listener.
 */
package com.meituan.android.mrn.utils.event;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.mrn.utils.collection.MultiValueMap;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventEmitter implements Closeable {
    protected static final int DEFAULT_THREAD_COUNT = 2;

    /**
     * Keyed by event group; one group can hold several listeners.
     */
    protected MultiValueMap<String, Object> mListenerMap = MultiValueMap.createConcurrent();
    protected final int mThreadCount;
    /**
     * Delivery mode for listeners that implement neither ISyncReceiveConfig nor
     * IAsyncReceiveConfig: true sends them to the pool, false runs them on the emitting thread.
     */
    protected boolean mWillEmitAsynchronously;
    /**
     * When true, a ClassCastException raised while delivering to a listener is dropped instead of
     * going through throwException.
     */
    protected boolean mIgnoreNoMatchListenType;
    /**
     * Stays null until the first asynchronous delivery creates it.
     */
    protected ExecutorService mExecutor;

    public EventEmitter(int threadCount, boolean willEmitAsynchronously, boolean ignoreNoMatchListenType) {
        mThreadCount = threadCount;
        mWillEmitAsynchronously = willEmitAsynchronously;
        mIgnoreNoMatchListenType = ignoreNoMatchListenType;
    }

    public EventEmitter() {
        this(DEFAULT_THREAD_COUNT);
    }

    public EventEmitter(int threadCount) {
        // Defaults to asynchronous delivery and to ignoring listeners of the wrong type.
        this(threadCount, true, true);
    }

    public EventEmitter(boolean willEmitAsynchronously, boolean ignoreNoMatchListenType) {
        this(DEFAULT_THREAD_COUNT, willEmitAsynchronously, ignoreNoMatchListenType);
    }

    // listener

    public void addListener(IListener listener) {
        if (listener == null) return;
        // Registered under whatever group the listener reports for itself.
        addListener(listener.getEventGroup(), listener);
    }

    public void addListener(String eventGroup, Object listener) {
        if (listener == null || eventGroup == null) return;
        mListenerMap.put(eventGroup, listener);
    }

    public void removeListener(Object listener) {
        if (listener == null) return;
        // An IListener is removed only from its own group; any other object is removed by value
        // through removeValue, with no group given.
        if (listener instanceof IListener) {
            removeListener(((IListener) listener).getEventGroup(), listener);
        } else {
            mListenerMap.removeValue(listener);
        }
    }

    public void removeListener(String eventGroup, Object listener) {
        if (listener == null || eventGroup == null) return;
        mListenerMap.remove(eventGroup, listener);
    }

    public void removeAllListeners() {
        mListenerMap.clear();
    }

    // emit

    public <L, O> void emit(IEvent<L, O> event, O eventObject) {
        // A null group makes emitWithSpecifiedEventGroup use the event's own group.
        emitWithSpecifiedEventGroup(null, event, eventObject);
    }

    protected void runTaskAsynchronously(Runnable task) {
        if (mExecutor == null) {
            synchronized (this) {
                // Checked again inside the lock so that two threads racing on first use do not
                // each build a pool.
                if (mExecutor == null) {
                    // Executors.newFixedThreadPool throws IllegalArgumentException when
                    // mThreadCount is zero or negative, so such a count fails only on the first
                    // asynchronous emit.
                    mExecutor = Executors.newFixedThreadPool(mThreadCount);
                }
            }
        }
        mExecutor.execute(task);
    }

    protected <L, O> void realEmit(@NonNull String eventGroup, @NonNull IEvent<L, O> event, @NonNull L listener, O eventObject) {
        event.handleEvent(eventGroup, listener, eventObject);
    }

    @SuppressWarnings("unchecked")
    protected <L, O> void emitToListener(@NonNull String eventGroup, @NonNull IEvent<L, O> event, @NonNull Object listenerObject, O eventObject) {
        try {
            // The cast is unchecked and erased, so it cannot fail here; a listener of the wrong
            // type raises ClassCastException inside realEmit when handleEvent uses it.
            L listener = (L) listenerObject;
            realEmit(eventGroup, event, listener, eventObject);
        } catch (ClassCastException e) {
            if (!mIgnoreNoMatchListenType) {
                throwException(e, eventGroup, event, listenerObject, eventObject);
            }
        } catch (Throwable e) {
            // Any other throwable from handleEvent is always routed to throwException, whatever
            // mIgnoreNoMatchListenType says.
            throwException(e, eventGroup, event, listenerObject, eventObject);
        }
    }

    protected <L, O> void emitToListeners(@NonNull String eventGroup, @NonNull IEvent<L, O> event, @NonNull Collection<Object> copy, O eventObject) {
        for (Object listener : copy) {
            if (listener == null) continue;
            emitToListener(eventGroup, event, listener, eventObject);
        }
    }

    protected boolean wantToReceiveSynchronously(@NonNull IEvent event, @NonNull Object listener) {
        if (!(listener instanceof ISyncReceiveConfig)) {
            // With no config, the listener follows the emitter default, which is the opposite of
            // the asynchronous check below.
            return !mWillEmitAsynchronously;
        }
        ISyncReceiveConfig config = (ISyncReceiveConfig) listener;
        Collection<IEvent> syncEvents = config.getSyncEvents();
        // A null event list means every event is wanted synchronously; otherwise only the listed
        // events are.
        return syncEvents == null || syncEvents.contains(event);
    }

    protected boolean wantToReceiveAsynchronously(@NonNull IEvent event, @NonNull Object listener) {
        if (!(listener instanceof IAsyncReceiveConfig)) {
            return mWillEmitAsynchronously;
        }
        IAsyncReceiveConfig config = (IAsyncReceiveConfig) listener;
        Collection<IEvent> asyncEvents = config.getAsyncEvents();
        return asyncEvents == null || asyncEvents.contains(event);
    }

    protected <L, O> void applyReceiveConfig(@NonNull final String eventGroup, @NonNull final IEvent<L, O> event, @NonNull final Collection<Object> listeners, final O eventObject) {
        final Collection<Object> asyncListeners = new ArrayList<>();
        final Collection<Object> syncListeners = new ArrayList<>();

        // The synchronous check runs first, so a listener whose configs claim both modes is run
        // synchronously only, and one that wants neither gets nothing. Example: with
        // mWillEmitAsynchronously true, a plain listener fails the synchronous test, passes the
        // asynchronous one, and goes to the pool.
        for (Object l : listeners) {
            if (wantToReceiveSynchronously(event, l)) {
                if (event instanceof IEmitLimitConfig
                        && !((IEmitLimitConfig) event).allowToReceiveSynchronously(eventGroup, l, eventObject)) {
                    // If throwException absorbs the refusal, this listener is skipped and the loop
                    // goes on. If it rethrows, emit ends before any listener has been called,
                    // because delivery only starts after the loop.
                    throwException(new ForbiddenOperationException(String.format("This EventEmitter forbid %s to receive synchronously!", l.getClass().getName())),
                            eventGroup, event, l, eventObject);
                } else {
                    syncListeners.add(l);
                }
            } else if (wantToReceiveAsynchronously(event, l)) {
                if (event instanceof IEmitLimitConfig
                        && !((IEmitLimitConfig) event).allowToReceiveAsynchronously(eventGroup, l, eventObject)) {
                    throwException(new ForbiddenOperationException(String.format("This EventEmitter forbid %s to receive asynchronously!", l.getClass().getName())),
                            eventGroup, event, l, eventObject);
                } else {
                    asyncListeners.add(l);
                }
            }
        }

        // Synchronous listeners finish on the caller's thread before the asynchronous batch is
        // queued.
        if (syncListeners.size() > 0) {
            emitToListeners(eventGroup, event, syncListeners, eventObject);
        }
        if (asyncListeners.size() > 0) {
            // All asynchronous listeners share one task, so they run one after another on a single
            // pool thread.
            runTaskAsynchronously(new Runnable() {
                @Override
                public void run() {
                    emitToListeners(eventGroup, event, asyncListeners, eventObject);
                }
            });
        }
    }

    protected <L, O> void emitWithSpecifiedEventGroup(String eventGroup, IEvent<L, O> event, O eventObject) {
        if (event == null) return;
        if (eventGroup == null) {
            eventGroup = event.getEventGroup();
        }
        // An event with no group, or an empty one, is not delivered.
        if (TextUtils.isEmpty(eventGroup)) return;

        Collection<Object> copy = mListenerMap.get(eventGroup);
        // When the group has no listeners, nothing is delivered and no emit time is stamped.
        if (copy == null || copy.size() <= 0) return;
        if (eventObject instanceof EventObject) {
            ((EventObject) eventObject).mEmitTime = System.currentTimeMillis();
        }

        applyReceiveConfig(eventGroup, event, copy, eventObject);
    }

    protected void throwException(Throwable e, String eventGroup, IEvent event, Object listener, Object eventObject) {
        // The handlers are tried in order: the listener, then the event, then handleException. The
        // first to return true absorbs the error.
        if (((listener instanceof IExceptionHandler) && ((IExceptionHandler) listener).handleException(e, eventGroup, event, listener, eventObject))
                || ((event instanceof IExceptionHandler) && ((IExceptionHandler) event).handleException(e, eventGroup, event, listener, eventObject))
                || handleException(e, eventGroup, event, listener, eventObject)) {
        } else {
            // Errors are wrapped even when they are already RuntimeExceptions. On the pool path
            // this throw happens on a pool thread, not in emit's caller.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        if (mExecutor != null) {
            // shutdownNow interrupts running deliveries and drops the queued ones.
            mExecutor.shutdownNow();
        }
        removeAllListeners();
    }

    /**
     * By default nothing is absorbed; subclasses return true for errors they handle.
     */
    protected boolean handleException(Throwable e, String eventGroup, IEvent event, Object listener, Object eventObject) {
        return false;
    }

    /**
     * Passed to throwException when an IEmitLimitConfig refuses a delivery mode.
     */
    public static class ForbiddenOperationException extends RuntimeException {
        public ForbiddenOperationException(String reason) {
            super(reason);
        }
    }
}
