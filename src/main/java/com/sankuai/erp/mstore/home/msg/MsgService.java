package com.sankuai.erp.mstore.home.msg;

import com.sankuai.erp.mstore.base.net.annotation.ApiEndpoint;
import com.sankuai.erp.mstore.base.net.ApiResponse;
import com.sankuai.erp.mstore.bean.MessageList;
import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;

/**
 * 消息接口service
 */
@ApiEndpoint(description = "mstoreAPI")
public interface MsgService {

    /**
     * 获取消息列表
     *
     * @param pageNo   页码
     * @param pageSize 每页消息数
     */
    @GET("/api/v2/messages/get-list")
    Observable<ApiResponse<MessageList>> getMessageList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * 阅读消息
     *
     * @param messageIds 消息id
     */
    @GET("/api/v2/messages/read")
    Observable<ApiResponse<Object>> readMessage(@Query("messageIds") String messageIds);
}
