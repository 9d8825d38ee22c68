package com.sankuai.mtmp.connection.packetlistener;

import android.content.Context;
import android.content.Intent;

import com.sankuai.mtmp.packet.Packet;
import com.sankuai.mtmp.packet.TagPacket;

/**
 * Relays the server's tag result to the app named in the packet. Unlike the alias result, the
 * broadcast is sent even when the tags are null.
 */
public class TagResultListener implements PacketListener {
    
    private Context context;
    
    public TagResultListener(Context context) {
        this.context = context;
    }
    
    @Override
    public void handle(Packet packet) {
        TagPacket tagPacket = (TagPacket) packet;
        
        Intent intent = new Intent("com.sankuai.mtmp.tag.result");
        intent.putExtra("tags", tagPacket.getTags());
        intent.setPackage(tagPacket.getPackageName());
        context.sendBroadcast(intent);
    }

    public static class TagResultFilter implements PacketFilter {
        
        @Override
        public boolean accept(Packet packet) {
            return packet instanceof TagPacket;
        }
    }
}
