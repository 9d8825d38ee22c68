package com.sankuai.ng.common.message;

import com.sankuai.ng.common.message.bean.MessageDetail;
import com.sankuai.ng.common.message.bean.MessageList;
import com.sankuai.ng.common.message.bean.UnReadCountChangedTo;
import com.sankuai.ng.common.network.exception.ApiException;
import com.sankuai.ng.common.push.PushLog;
import com.sankuai.ng.common.push.PushManager;
import com.sankuai.ng.common.push.handler.PushMessageHandler;
import com.sankuai.erp.mstore.base.threadpool.ThreadPools;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息管理器
 *
 */
public final class MessageManager {
    private List<UnreadCountListener> listeners = new ArrayList<>();

    private MessageManager() {
    }

    private static final class InstanceHolder {
        private static final MessageManager INSTANCE = new MessageManager();
    }

    public static MessageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void registerHandler() {
        PushManager.getInstance().registerHandler("101", new UnReadCountMsgHandler());
    }

    public void addListener(UnreadCountListener listener) {
        synchronized (this) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(UnreadCountListener listener) {
        synchronized (this) {
            this.listeners.remove(listener);
        }
    }

    public MessageList queryMessageList(int currentPage, int pageSize, int status) throws ApiException {
        return queryMessageList(currentPage, pageSize, status, false);
    }

    public MessageList queryMessageList(int currentPage, int pageSize, int status, boolean urlValid)
        throws ApiException {
        return MessageRequests.queryMessageList(currentPage, pageSize, status, urlValid);

    }

    public MessageList queryMessageListByType(int currentPage, int type, int pageSize, int status) throws ApiException {

        return queryMessageListByType(currentPage, type, pageSize, status, false);
    }

    public MessageList queryMessageListByType(int currentPage, int type, int pageSize, int status, boolean urlValid)
        throws ApiException {
        return MessageRequests.queryMessageListByType(currentPage, type, pageSize, status, urlValid);
    }

    public MessageList queryMessageListByTypeAndSubType(int currentPage, int type, int subType, int pageSize,
        int status)
        throws ApiException {
        return queryMessageListByTypeAndSubType(currentPage, type, subType, pageSize, status, false);
    }

    public MessageList queryMessageListByTypeAndSubType(int currentPage, int type, int subType, int pageSize,
        int status, boolean urlValid)
        throws ApiException {
        return MessageRequests.queryMessageListByTypeAndSubType(currentPage, type, subType, pageSize, status,
            urlValid);
    }

    public boolean markAsRead(List<String> messageList) throws ApiException {
        return MessageRequests.markAsRead(messageList);
    }

    public MessageDetail queryMessageDetail(long id, int type) throws ApiException {
        MessageDetail detail = MessageRequests.queryMessageDetail(id, type);
        ThreadPools.newComputationPool().execute(new Runnable() {
            @Override
            public void run() {
                queryAndNotifyUnreadCount();
            }
        });
        return detail;
    }

    public int queryUnreadCount(int type) throws ApiException {
        return MessageRequests.queryUnreadCount(type);
    }

    public int queryUnreadCountByType(int type, List<Integer> subTypes) throws ApiException {
        return MessageRequests.queryUnreadCountByType(type, subTypes);
    }

    public boolean confirmMessages(List<Long> messageIds) throws ApiException {
        return MessageRequests.confirmMessages(messageIds);
    }

    private void notifyUnreadCount(int count, boolean trusted) {
        synchronized (this) {
            for (UnreadCountListener listener : listeners) {
                listener.onUnreadCountChanged(count, trusted);
            }
        }
    }

    private void queryAndNotifyUnreadCount() {
        try {
            int unreadCount = queryUnreadCount(1);
            notifyUnreadCount(unreadCount, true);
        } catch (ApiException e) {
            PushLog.warn("queryAndNotifyUnreadCount exception :" + e);
        }
    }

    private class UnReadCountMsgHandler implements PushMessageHandler {
        @Override
        public void onAck(String topic, String ackInfo) {
        }

        @Override
        public void onReceive(String topic, String message, String messageId) {
            PushLog.info("UnReadCountMsgHandler receive msg : " + message);
            UnReadCountChangedTo unReadCountChangedTo =
                com.sankuai.ng.commonutils.GsonUtils.fromJson(topic, UnReadCountChangedTo.class);
            if (unReadCountChangedTo == null) {
                PushLog.warn("gson format msg failed : " + message);
                return;
            }
            notifyUnreadCount(unReadCountChangedTo.getUnreadCount(), unReadCountChangedTo.isTrusted());
            PushManager.getInstance().logMessage(messageId);
        }
    }
}
