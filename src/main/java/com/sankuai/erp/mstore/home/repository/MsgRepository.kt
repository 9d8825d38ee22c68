/*
 * Reads paged message lists and marks messages as read through the message service, composing each
 * request with the ERP transformer.
 */
package com.sankuai.erp.mstore.home.repository

import com.sankuai.erp.mstore.base.net.ApiServiceManager
import com.sankuai.erp.mstore.base.net.rx.ErpObservableTransformer
import com.sankuai.erp.mstore.bean.MessageList
import com.sankuai.erp.mstore.home.msg.MsgService
import io.reactivex.Observable
import java.util.Arrays

class MsgRepository {
    private val mApi by lazy { ApiServiceManager.getService(MsgService::class.java) }

    fun msgList(pageNo: Int, pageSize: Int): Observable<MessageList> =
            mApi.getMessageList(pageNo, pageSize).compose(ErpObservableTransformer.transformer())

    fun readMsg(ids: MutableList<Int>): Observable<Any> {
        // Ids are sent as one string in Arrays.toString form, so [3, 7] becomes "[3, 7]" and an
        // empty list becomes "[]".
        val str = Arrays.toString(ids.toIntArray())
        return mApi.readMessage(str).compose(ErpObservableTransformer.transformer())
    }
}
