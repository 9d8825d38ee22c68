package com.sankuai.mtmp.connection.packetlistener;

import com.sankuai.mtmp.connection.ConnectionController;
import com.sankuai.mtmp.packet.HeartbeatPacket;
import com.sankuai.mtmp.packet.Packet;

/**
 * Reports every incoming heartbeat packet to the controller. The packet's contents are not read.
 */
public class HeartbeatListener implements PacketListener {
    
    private ConnectionController connection;
    
    public HeartbeatListener(ConnectionController connection) {
        this.connection = connection;
    }

    @Override
    public void handle(Packet packet) {
        connection.onHeartbeat();
    }

    public static class HeartbeatFilter implements PacketFilter {
            
        @Override
        public boolean accept(Packet packet) {
            return packet instanceof HeartbeatPacket;
        }
    }
}
