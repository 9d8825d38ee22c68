package com.sankuai.mtmp.connection.packetlistener;

import com.sankuai.mtmp.packet.Packet;

/**
 * Decides whether a listener should see a packet; the listeners cast to the type their filter
 * accepts.
 */
public interface PacketFilter {
    
    boolean accept(Packet packet);

}
