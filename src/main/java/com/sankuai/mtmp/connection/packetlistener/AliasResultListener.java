package com.sankuai.mtmp.connection.packetlistener;

import android.content.Context;
import android.content.Intent;

import com.sankuai.mtmp.packet.AliasPacket;
import com.sankuai.mtmp.packet.Packet;

/**
 * Forwards an alias result to the app named in the packet.
 */
public class AliasResultListener implements PacketListener {
    private Context context;
    
    public AliasResultListener(Context context) {
        this.context = context;
    }
    
    @Override
    public void handle(Packet packet) {
        AliasPacket aliasPacket = (AliasPacket) packet;
        // Packets without a result are dropped and nothing is broadcast.
        if (aliasPacket.getResult() != null) {
            Intent intent = new Intent("com.sankuai.mtmp.alias.result");
            intent.putExtra("result", aliasPacket.getResult());
            // Limits delivery to that package so other apps do not receive the result.
            intent.setPackage(aliasPacket.getPackageName());
            context.sendBroadcast(intent);
        }
    }
    
    public static class AliasResultFilter implements PacketFilter {
        
        @Override
        public boolean accept(Packet packet) {
            return packet instanceof AliasPacket;
        }
    }
}
