package com.sankuai.erp.mstore.home.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import android.support.v7.widget.RecyclerView

import com.jakewharton.rxbinding.view.RxView
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.bean.MessageList
import com.sankuai.erp.mstore.business.knb.BizRouter
import com.sankuai.erp.mstore.home.msg.MsgNotifyFragment
import com.sankuai.erp.mstore.router.Router

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

class MsgNotifyAdapter constructor(private val msgNotifyFragment: MsgNotifyFragment, private val context: Context) :
    RecyclerView.Adapter<MsgNotifyAdapter.MsgNotifyViewHolder>() {
    var items: MutableList<MessageList.ItemsDTO>? = null

    fun replaceItems(items: MutableList<MessageList.ItemsDTO>?) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * The list passed to replaceItems is kept by reference, not copied, so appending here also
     * grows the caller's list.
     */
    fun appendItems(items: MutableList<MessageList.ItemsDTO>) {
        if (this.items != null) {
            this.items!!.addAll(items)
        } else {
            replaceItems(items)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MsgNotifyViewHolder {
        return MsgNotifyViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.mstore_layout_main_msg_notify_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return if (items != null) {
            items!!.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: MsgNotifyViewHolder, position: Int) {
        // RecyclerView only binds positions below getItemCount, which is 0 while items is null, so
        // items is non-null here.
        val item = items!![position]
        // Status 1 is shown bold with a red dot in front of the title
        if (item.status == 1) {
            if (!TextUtils.isEmpty(item!!.title)) {
                // Titles longer than 15 characters are cut to their first 15, so a 20-character
                // title shows 15. This branch adds two leading spaces to leave room for the dot.
                if (item.title!!.length > 15) {
                    holder.title.text = "  " + item.title!!.substring(0, 15)
                } else {
                    holder.title.text = "  " + item.title
                }
            }
            // Bold and the dot are set in both branches because holders are recycled and would
            // otherwise keep the previous row's style.
            holder.title.paint.isFakeBoldText = true
            val drawable = context.getDrawable(R.drawable.mstore_red_point)
            // setCompoundDrawables draws nothing unless bounds are set, so the intrinsic minimum
            // size is applied first.
            drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            holder.title.setCompoundDrawables(drawable, null, null, null)
        } else {
            if (!TextUtils.isEmpty(item!!.title)) {
                if (item.title!!.length > 15) {
                    holder.title.text = item.title!!.substring(0, 15)
                } else {
                    holder.title.text = item.title
                }
            }
            holder.title.paint.isFakeBoldText = false
            holder.title.setCompoundDrawables(null, null, null, null)
        }
        val formatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // createdTime is read as epoch milliseconds and formatted in the device's default time
        // zone.
        holder.date.text = formatter.format(Date(item.createdTime!!))
        // A row click first reports the message through readMsg, then navigates.
        RxView.clicks(holder.itemView).throttleFirst(2, TimeUnit.SECONDS).subscribe({
            msgNotifyFragment.readMsg(item.messageId)
            // With no redirectUrl, the message-management page opens with messageId and type
            // passed as strings.
            if (TextUtils.isEmpty(item.redirectUrl)) {
                val url = BizRouter.buildSchemeUrl("/boss/common/msgmanage")
                Router.openWithParams(
                    context, url, mapOf(
                        "messageId" to item.messageId.toString(),
                        "type" to item.type.toString()
                    )
                )
            } else {
                Router.open(context, item.redirectUrl)
            }
        })
    }

    inner class MsgNotifyViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val date: TextView = itemView.findViewById(R.id.date)
    }


}
