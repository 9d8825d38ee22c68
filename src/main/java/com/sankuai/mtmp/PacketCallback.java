/*
 * A callback interface that receives one Packet through onPacket.
 */
package com.sankuai.mtmp;

import com.sankuai.mtmp.packet.Packet;

public interface PacketCallback {
    public void onPacket(Packet packet);
}
