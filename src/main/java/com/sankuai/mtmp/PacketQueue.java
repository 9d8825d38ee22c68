/*
 * A bounded queue of packets that Connection fills through enqueue, keeping only the packets its
 * filter accepts. Readers use pollPacket, takePacket or pollPacketTimeout, and cancel unregisters
 * the queue from the connection.
 */
package com.sankuai.mtmp;

import com.sankuai.mtmp.connection.packetlistener.PacketFilter;
import com.sankuai.mtmp.packet.Packet;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PacketQueue {
    private static final int QUEUE_CAPACITY = 65536;

    private Connection hub;

    private PacketFilter filter;
    private LinkedBlockingQueue<Packet> queue;

    private boolean cancelled = false;

    protected PacketQueue(Connection hub, PacketFilter filter) {
        this.hub = hub;
        this.filter = filter;
        this.queue = new LinkedBlockingQueue<Packet>(QUEUE_CAPACITY);
    }

    /**
     * Repeated calls unregister from the hub only once.
     */
    public void cancel(){
        if (!cancelled) {
            hub.removePacketCollector(this);
            cancelled = true;
        }
    }

    public PacketFilter getFilter() {
        return filter;
    }

    public Packet pollPacket() {
        return queue.poll();
    }


    public Packet takePacket() {
        for (;;) {
            try {
                return queue.take();
            } catch(InterruptedException e) {
                // keep going
            }
        }
    }

    /**
     * Returns null if no packet arrives within timeout milliseconds. After an interrupt, it gives
     * up only once the deadline computed at entry has passed.
     */
    public Packet pollPacketTimeout(long timeout){
        long endTime = System.currentTimeMillis() + timeout;

        for (;;) {
            try {
                return queue.poll(timeout, TimeUnit.MILLISECONDS);
            } catch(InterruptedException e) {
                long now = System.currentTimeMillis();
                if (now >= endTime){
                    return null;
                }
            }
        }
    }

    /**
     * Null packets are ignored, and a null filter accepts every packet. When all 65536 slots are
     * full, the oldest packets are removed until the offer succeeds. The lock keeps concurrent
     * enqueue calls from interleaving in that loop.
     */
    protected synchronized void enqueue(Packet packet){
        if (packet == null) {
            return;
        }
        if (filter == null || filter.accept(packet)) {
            while (!queue.offer(packet)) {
                // The queue is full: drop the oldest packet to make room.
                queue.poll();
            }
        }
    }
}
