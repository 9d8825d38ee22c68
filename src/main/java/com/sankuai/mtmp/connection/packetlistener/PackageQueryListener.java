package com.sankuai.mtmp.connection.packetlistener;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.sankuai.mtmp.connection.ConnectionManager;
import com.sankuai.mtmp.packet.Packet;
import com.sankuai.mtmp.packet.PackageQueryPacket;

import java.util.List;

/**
 * Answers a server query with which of the queried packages are installed, sending the same packet
 * back.
 */
public class PackageQueryListener implements PacketListener {
    
    private Context context;
    private ConnectionManager connection;
    
    public PackageQueryListener(Context context, ConnectionManager connection) {
        this.context = context;
        this.connection = connection;
    }

    @Override
    public void handle(Packet packet) {
        PackageQueryPacket queryPacket = (PackageQueryPacket) packet;
        String packageNames = queryPacket.getQueryPackages();
        
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        StringBuffer buffer = new StringBuffer();
        for (PackageInfo packageInfo : packageInfos) {
            // This is a substring test, not an exact match. An installed "com.a" matches a query
            // holding "com.ab".
            if (TextUtils.indexOf(packageNames, packageInfo.packageName) >= 0) {
                buffer.append(packageInfo.packageName);
                // Every name is followed by a comma, so two hits give "x.y,p.q," with a trailing
                // comma.
                buffer.append(',');
            }
        }
        queryPacket.setInstalledPackages(buffer.toString());
        // The reply reuses the incoming packet, with only the installed-packages field filled in.
        connection.sendPacket(queryPacket);
    }

    public static class PackageQueryFilter implements PacketFilter {
            
        @Override
        public boolean accept(Packet packet) {
            return packet instanceof PackageQueryPacket;
        }
    }
}
