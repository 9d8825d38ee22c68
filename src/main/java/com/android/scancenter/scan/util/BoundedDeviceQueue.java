package com.android.scancenter.scan.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A queue of at most capacity items: adding to a full queue drops the oldest. Thread-safe.
 */
public class BoundedDeviceQueue<E> {
    private final int capacity;
    private final LinkedList<E> items = new LinkedList<>();

    public BoundedDeviceQueue(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void add(E item) {
        if (items.size() >= capacity) {
            items.removeFirst();
        }
        items.addLast(item);
    }

    public synchronized boolean contains(E item) {
        return items.contains(item);
    }

    /**
     * All queued items, oldest first; the queue is empty afterwards.
     */
    public synchronized List<E> drain() {
        List<E> result = new ArrayList<>(items);
        items.clear();
        return result;
    }
}
