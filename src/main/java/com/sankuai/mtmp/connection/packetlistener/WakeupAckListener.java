package com.sankuai.mtmp.connection.packetlistener;

import com.sankuai.mtmp.connection.ConnectionController;
import com.sankuai.mtmp.packet.Packet;
import com.sankuai.mtmp.packet.WakeupPacket;

/**
 * Marks the controller as woken up, but only when the wakeup packet reports success. A failed
 * wakeup leaves the flag as it was.
 */
public class WakeupAckListener implements PacketListener {
    
    private ConnectionController connection;
    
    public WakeupAckListener(ConnectionController connection) {
        this.connection = connection;
    }

    @Override
    public void handle(Packet packet) {
        WakeupPacket wakeupPacket = (WakeupPacket) packet;
        if (wakeupPacket.isSuccess()) {
            connection.setWakeup(true);
        }
    }

    public static class WakeupAckFilter implements PacketFilter {
            
        @Override
        public boolean accept(Packet packet) {
            return packet instanceof WakeupPacket;
        }
    }
}
