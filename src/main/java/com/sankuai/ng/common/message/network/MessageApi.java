package com.sankuai.ng.common.message.network;

import com.google.gson.JsonObject;
import com.sankuai.ng.common.message.bean.MessageDetail;
import com.sankuai.ng.common.message.bean.MessageList;
import com.sankuai.ng.common.network.ApiResponse;
import com.sankuai.ng.common.network.ServiceKeys;
import com.sankuai.ng.common.network.ServiceName;
import com.sankuai.ng.retrofit2.Call;
import com.sankuai.ng.retrofit2.http.Body2;
import com.sankuai.ng.retrofit2.http.Endpoint;
import com.sankuai.ng.retrofit2.http.NamedPart;
import com.sankuai.ng.retrofit2.http.Nullable;
import com.sankuai.ng.retrofit2.http.Post;

import java.util.Map;

/**
 *
 * @description 消息接口
 */
@ServiceName(ServiceKeys.RMS_API_KEY)
public interface MessageApi {

    /**
     * 获取消息列表
     * @param status 消息状态
     * @param pageNo 页码
     * @param pageSize 每页数量
     * @param lastInfo 附加参数
     * @return
     */
    @Post(value = "/api/v2/messages/get-list")
    Call<ApiResponse<MessageList>> getMessageList(@NamedPart(value = "status") int status,
                                               @NamedPart(value = "pageNo") int pageNo, @NamedPart(value = "pageSize") int pageSize, @Nullable Map<String,Object> lastInfo);

    /**
     * The outcome is in the ApiResponse code, not the HTTP status. Check isSuccess before reading
     * data.
     */
    @Post(value = "/api/v2/messages/get-detail")
    Call<ApiResponse<MessageDetail>> getMessageDetail(@NamedPart(value="messageId") long messageId, @NamedPart(value = "appCode") int appCode);


    @Endpoint(value = "/api/v2/messages/deleted")
    Call<ApiResponse<DeletedMessagesResult>> getDeletedMessages(@Body2 DeletedMessagesRequest task);

    /**
     * If MessageNumResult is a TBase, the reply is decoded from Thrift into the ApiResponse
     * wrapper.
     */
    @Endpoint(value = "/api/v2/messages/get-num")
    Call<ApiResponse<MessageNumResult>> getMessageNum(@Body2 MessageNumRequest task);


    /**
     * 标记消息已读
     * @param messageIds
     * @return
     */
    @Post(value = "/api/v2/messages/read")
    Call<ApiResponse<JsonObject>> markMessagesRead(@NamedPart(value = "messageIds") String messageIds) ;

}
