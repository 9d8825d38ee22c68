package com.sankuai.mtmp.connection.packetlistener;

import com.sankuai.mtmp.packet.AckPacket;
import com.sankuai.mtmp.packet.Packet;

public class AckListener implements PacketListener {

    @Override
    public void handle(Packet packet) {
        AckPacket ackPacket = (AckPacket) packet;
        ackPacket.getPacketId();
        ackPacket.getPushId();
    }

    /**
     * Accepts only acks whose type is SERVER_ACK. Other AckPacket types are left to other filters.
     */
    public static class AckFilter implements PacketFilter {

        @Override
        public boolean accept(Packet packet) {
            if (packet instanceof AckPacket && AckPacket.Type.SERVER_ACK.equals(((AckPacket)packet).getType())) {
                return true;
            } else {
                return false;
            }
        }

    }
}
