package com.sankuai.ng.rxbus;

/**
 * Marker of the events that go through {@link RxBus}.
 */
public interface RxEvent {
}
