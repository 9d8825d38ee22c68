package com.sankuai.ng.common.message;

import com.google.gson.JsonObject;
import com.sankuai.ng.common.log.Log2;
import com.sankuai.ng.common.message.bean.MessageDetail;
import com.sankuai.ng.common.message.bean.MessageList;
import com.sankuai.ng.common.message.network.ConfirmMessageRequest;
import com.sankuai.ng.common.message.network.ConfirmMessageResponse;
import com.sankuai.ng.common.message.network.MessageApi;
import com.sankuai.ng.common.message.network.UnreadCountRequest;
import com.sankuai.ng.common.message.network.UnreadCountResponse;
import com.sankuai.ng.common.network.ApiResponse;
import com.sankuai.ng.common.network.NetworkManager;
import com.sankuai.ng.common.network.exception.ApiException;
import com.sankuai.ng.commonutils.CollectionUtils;
import com.sankuai.ng.retrofit2.ab;

import java.util.HashMap;
import java.util.List;

/**
 * 消息网络请求接口
 *
 */
public final class MessageRequests {
    private MessageRequests() {
    }

    static MessageList queryMessageList(int currentPage, int pageSize, int status, boolean urlValid)
        throws ApiException {
        try {

            HashMap<String, Object> params = new HashMap<>();
            params.put("resContent", urlValid);
            return parseResponse(getApi().getMessageList(currentPage, pageSize, status, params).a());
        } catch (Exception e) {
            Log2.warn("MessageManager", "queryMsgList::", e);
            if (e instanceof ApiException) {
                throw (ApiException) e;
            } else {
                throw new ApiException(e);
            }
        }
    }

    static MessageList queryMessageListByType(int currentPage, int type, int pageSize, int status,
        boolean urlValid)
        throws ApiException {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", type);
            params.put("resContent", urlValid);
            return parseResponse(getApi().getMessageList(currentPage, pageSize, status, params).a());
        } catch (Exception e) {
            Log2.warn("MessageManager", "queryMsgListByType::", e);
            if (e instanceof ApiException) {
                throw (ApiException) e;
            } else {
                throw new ApiException(e);
            }
        }
    }

    static MessageList queryMessageListByTypeAndSubType(int currentPage, int type, int subType, int pageSize,
        int status, boolean urlValid)
        throws ApiException {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", type);
            params.put("subType", subType);
            params.put("resContent", urlValid);
            return parseResponse(getApi().getMessageList(currentPage, pageSize, status, params).a());
        } catch (Exception e) {
            Log2.warn("MessageManager", "queryMsgListByType::", e);
            if (e instanceof ApiException) {
                throw (ApiException) e;
            } else {
                throw new ApiException(e);
            }
        }
    }

    static MessageDetail queryMessageDetail(long id, int status) throws ApiException {
        try {
            return parseResponse(getApi().getMessageDetail(id, status).a());
        } catch (Exception e) {
            Log2.warn("MessageManager", "queryMessageDetail::", e);
            if (e instanceof ApiException) {
                throw (ApiException) e;
            } else {
                throw new ApiException(e);
            }
        }
    }

    static int queryUnreadCount(int status) throws ApiException {
        try {
            UnreadCountRequest request = new UnreadCountRequest();
            request.setStatus(status);
            UnreadCountResponse response = parseResponse(getApi().queryUnreadCount(request).a());
            if (response != null) {
                return response.getCount();
            }
            return -1;
        } catch (Exception e) {
            Log2.warn("MessageManager", "queryMessageDetail::", e);
            if (e instanceof ApiException) {
                throw (ApiException) e;
            } else {
                throw new ApiException(e);
            }
        }
    }

    static int queryUnreadCountByType(int status, List<Integer> type) throws ApiException {
        try {
            UnreadCountRequest request = new UnreadCountRequest();
            request.setStatus(status);
            request.setTypes(type);
            UnreadCountResponse response = parseResponse(getApi().queryUnreadCount(request).a());
            if (response != null) {
                return response.getCount();
            }
            return -1;
        } catch (Exception e) {
            Log2.warn("MessageManager", "queryMessageDetail::", e);
            if (e instanceof ApiException) {
                throw (ApiException) e;
            } else {
                throw new ApiException(e);
            }
        }
    }

    static boolean confirmMessages(List<Long> messageIds) throws ApiException {
        try {
            ConfirmMessageResponse response =
                parseResponse(getApi().confirmMessages(new ConfirmMessageRequest(messageIds)).a());
            if (response != null) {
                return response.isConfirmed();
            }
            return false;
        } catch (Exception e) {
            Log2.warn("MessageManager", "queryMessageDetail::", e);
            if (e instanceof ApiException) {
                throw (ApiException) e;
            } else {
                throw new ApiException(e);
            }
        }
    }

    static boolean markAsRead(List<String> messageList) throws ApiException {
        try {
            if (CollectionUtils.isEmpty(messageList)) {
                Log2.warn("MessageManager", "readMessage:: messageList is null");
                return false;
            }
            ab<ApiResponse<JsonObject>> apiResponse = getApi().readMessages(messageList.toString()).a();
            JsonObject jsonObject = parseResponse(apiResponse);
            if (jsonObject != null) {
                return apiResponse.f();
            }
            return false;
        } catch (Exception e) {
            Log2.warn("MessageManager", "queryMessageDetail::", e);
            if (e instanceof ApiException) {
                throw (ApiException) e;
            } else {
                throw new ApiException(e);
            }
        }
    }

    private static <T> T parseResponse(ab<ApiResponse<T>> response) throws ApiException {
        if (response == null || !response.f()) {
            return null;
        }

        ApiResponse<T> body = response.e();
        if (body == null) {
            throw new ApiException();
        }
        if (!body.isSuccess()) {
            throw new ApiException(body);
        }
        return body.getData();
    }

    private static MessageApi getApi() {
        return NetworkManager.getService(MessageApi.class);
    }
}
