package com.sankuai.mtmp.connection.packetlistener;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sankuai.mtmp.connection.ConnectionManager;
import com.sankuai.mtmp.packet.AckPacket;
import com.sankuai.mtmp.packet.MessagePacket;
import com.sankuai.mtmp.packet.Packet;
import com.sankuai.mtmp.util.StringUtils;

public class MessageDispatchListener implements PacketListener {
    
    private ConnectionManager connection;
    private Context context;
    
    public MessageDispatchListener(Context context, ConnectionManager connectionManager) {
        this.connection = connectionManager;
        this.context = context;
    }

    @Override
    public void handle(Packet packet) {
        MessagePacket messagePacket = (MessagePacket) packet;
        
        AckPacket ackPacket = dispatch(context, messagePacket);

        connection.sendPacket(ackPacket);
    }
    
    /**
     * Always returns a non-null ack. The status is duplicate, delivered or not-installed, checked
     * in that order.
     */
    public static AckPacket dispatch(Context context, MessagePacket messagePacket) {
        AckPacket ackPacket = null;
        
        String messageId = messagePacket.getPacketId();
        String pushId = messagePacket.getPushId();
        // The duplicate check comes first, so a repeated id is never broadcast again, whether or
        // not the package is installed.
        if (StringUtils.isDuplicate(messageId)) {
            ackPacket = AckPacket.create(messageId, pushId, AckPacket.STATUS_DUPLICATE);
        } else {
            if (isPackageInstalled(context, messagePacket.getPackageName())) {
                ackPacket = AckPacket.create(messageId, pushId, AckPacket.STATUS_DELIVERED);
                
                // Empty content still counts as delivered in the ack; only the broadcast is
                // skipped.
                if (!TextUtils.isEmpty(messagePacket.getContent())) {
                    Intent intent = new Intent("com.sankuai.mtmp.message.receive");
                    intent.setPackage(messagePacket.getPackageName());
                    intent.putExtra("app", messagePacket.getPackageName());
                    intent.putExtra("pushid", messagePacket.getPushId());
                    intent.putExtra("content", messagePacket.getContent());
                    context.sendBroadcast(intent);
                }
            } else {
                ackPacket = AckPacket.create(messageId, pushId, AckPacket.STATUS_NOT_INSTALLED);
            }
        }
        
        // Runs on every path, duplicates included, so the id counts as seen before the ack is
        // sent.
        StringUtils.record(context, messageId);
        
        return ackPacket;
    }
    
    /**
     * Linear scan over all installed packages. A null name matches nothing and gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (TextUtils.equals(packageName, info.packageName)) {
                installed = true;
                break;
            }
        }
        return installed;
    }
    
    public static class MessageFilter implements PacketFilter {
        
        @Override
        public boolean accept(Packet packet) {
            return packet instanceof MessagePacket;
        }
    }

}
