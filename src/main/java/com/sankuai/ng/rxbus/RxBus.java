package com.sankuai.ng.rxbus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * RxBus - Rx Event Bus.
 * <p>
 * This bus will route events that have been passed to {@link #post(RxEvent)}
 * <p>
 * Receivers will be able subscribe to the bus using the type of event they want to
 * observe {@link #observe(Class)}
 * <p>
 * The receivers will be able to receive the event {@link RxEvent}, in a sub-class
 * format if existing
 * <p>
 * Example:
 * RxBus.getInstance().observe(MyEvent.class)
 * .subscribe(Consumer)    will  subscribe you to event of the actual MyEvent class
 * RxBus.getInstance().observe(RxEvent.class)
 * .subscribe(Consumer)    will get all events (for logging, etc)
 * <p>
 * Only one event will be sent per event rather than one per class hierarchy.
 */
public final class RxBus {

    private static volatile RxBus instance = null;

    /**
     * relay.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    private final Map<Class<? extends RxEvent>, Object> stickyEvents = new ConcurrentHashMap<>();

    private RxBus() {
    }

    /**
     * Gets instance.
     */
    public static RxBus getInstance() {
        RxBus inst = instance;
        if (inst == null) {
            synchronized (RxBus.class) {
                inst = instance;
                if (inst == null) {
                    instance = inst = new RxBus();
                }
            }
        }
        return inst;
    }

    /**
     * Send a event out to eventBus.
     *
     * @param event The event to pass to bus
     */
    public void post(RxEvent event) {
        subject.onNext(event);
    }

    /**
     * Observe events from a specific class type
     *
     * @param eventClass The class type you want to observe
     * @param <T>        class type extends {@link RxEvent}
     * @return Observable that only receive the specific type events
     */
    public <T extends RxEvent> Observable<T> observe(final Class<T> eventClass) {
        return subject.ofType(eventClass);
    }

    /**
     * Send a event out to eventBus and keep it as the sticky event of its class
     * until it is removed.
     *
     * @param event The event to pass to bus
     */
    public void postSticky(RxEvent event) {
        synchronized (stickyEvents) {
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    /**
     * Observe events from a specific class type, starting with the stored
     * sticky event of that type if there is one.
     *
     * @param eventClass The class type you want to observe
     * @param <T>        class type extends {@link RxEvent}
     * @return Observable that only receive the specific type events
     */
    public <T extends RxEvent> Observable<T> observeSticky(final Class<T> eventClass) {
        synchronized (stickyEvents) {
            final Observable<T> viaObserver = this.subject.ofType(eventClass);
            final Object stickyEvent = stickyEvents.get(eventClass);

            if (stickyEvent != null) {
                return viaObserver.mergeWith(Observable.create(new ObservableOnSubscribe<T>() {
                    @Override
                    public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                        emitter.onNext(eventClass.cast(stickyEvent));
                    }
                }));
            } else {
                return viaObserver;
            }

        }
    }

    public boolean hasObservers() {
        return subject.hasObservers();
    }

    /**
     * Remove specific type stickyEvent if existed
     *
     * @param eventClass The class type you want to observe
     * @param <T>        class type extends {@link RxEvent}
     * @return The typed Stick event if existed, or else return Null
     */
    public <T extends RxEvent> T removeSticky(final Class<T> eventClass) {
        synchronized (stickyEvents) {
            return eventClass.cast(stickyEvents.remove(eventClass));
        }
    }

    /**
     * Remove all Sticky Events
     */
    public void removeAllStickyEvents() {
        synchronized (stickyEvents) {
            stickyEvents.clear();
        }
    }
}
