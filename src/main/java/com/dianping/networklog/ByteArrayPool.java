package com.dianping.networklog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps released buffers for reuse, up to sizeLimit bytes in all. acquire gives a kept buffer of
 * at least the asked length, or a new one.
 */
class ByteArrayPool {

    private final List<byte[]> buffers = new ArrayList<>();
    private final int sizeLimit;
    private int size;

    ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    synchronized byte[] acquire(int length) {
        for (int i = 0; i < buffers.size(); i++) {
            byte[] buffer = buffers.get(i);
            if (buffer.length >= length) {
                size -= buffer.length;
                buffers.remove(i);
                return buffer;
            }
        }
        return new byte[length];
    }

    synchronized void release(byte[] buffer) {
        if (buffer == null || buffer.length > sizeLimit) {
            return;
        }
        buffers.add(buffer);
        size += buffer.length;
        while (size > sizeLimit) {
            size -= buffers.remove(0).length;
        }
    }
}
