package com.sankuai.mtmp.connection.packetlistener;

import com.sankuai.mtmp.packet.Packet;

/**
 * Called only with packets that the paired filter accepted.
 */
public interface PacketListener {
    void handle(Packet packet);

}
