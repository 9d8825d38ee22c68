package com.sankuai.mtmp.connection.packetlistener;

import android.content.Context;

import com.sankuai.mtmp.connection.CommunicateAppsHelper;
import com.sankuai.mtmp.connection.ConnectionManager;
import com.sankuai.mtmp.packet.AppListPacket;
import com.sankuai.mtmp.packet.Packet;

/**
 * Any AppListPacket from the server is answered with a freshly built list of communicating apps.
 */
public class AppsListListener implements PacketListener {

    private Context context;
    private ConnectionManager connection;
    
    public AppsListListener(Context context, ConnectionManager connection) {
        this.context = context;
        this.connection = connection;
    }
    
    @Override
    public void handle(Packet packet) {
        AppListPacket appListPacket = CommunicateAppsHelper.buildAppsPacket(context);
        // The reply is a new packet, not the incoming one.
        connection.sendPacket(appListPacket);
    }

    public static class AppsListFilter implements PacketFilter {
            
        @Override
        public boolean accept(Packet packet) {
            return packet instanceof AppListPacket;
        }
    }
}
