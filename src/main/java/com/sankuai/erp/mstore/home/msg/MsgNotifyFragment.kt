/*
 * Shows a paged list of notification messages with pull-to-refresh, loading of the next page when
 * scrolling stops at the bottom, and marking single messages as read. onRefresh reloads page 1 and
 * replaces the adapter contents, while loadMore fetches the page after pageNo and appends it. The
 * two share pageNo, the isLoadMore flag and the swipe spinner's refreshing state, which keep them
 * from running at the same time. Results arrive on the main thread and switch between the list and
 * a shared state view used for the empty and error cases.
 */
package com.sankuai.erp.mstore.home.msg

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.meituan.erp.widgets.toast.ToastUtils
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.ResourceIds
import com.sankuai.erp.mstore.base.net.exception.ApiException
import com.sankuai.erp.mstore.base.net.rx.ErpObserver
import com.sankuai.erp.mstore.base.utils.ResourceUtils
import com.sankuai.erp.mstore.bean.MessageList
import com.sankuai.erp.mstore.business.base.fragment.BaseTitleBarFragment
import com.sankuai.erp.mstore.business.base.viewmodel.StateViewModel
import com.sankuai.erp.mstore.home.adapter.MsgNotifyAdapter
import com.sankuai.erp.mstore.home.repository.MsgRepository
import com.sankuai.mstore.widget.view.SwipeToRefreshVertical
import com.sankuai.ng.common.log.Log2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MsgNotifyFragment : BaseTitleBarFragment<StateViewModel>(), SwipeRefreshLayout.OnRefreshListener {
    private val mRepository = MsgRepository()
    /**
     * Holds the list-request subscriptions so that onDestroyView can cancel them.
     */
    private val mDisposables = CompositeDisposable()
    private lateinit var adapter : MsgNotifyAdapter
    /**
     * Number of the last page shown. Refresh resets it to 1, and loadMore asks for pageNo + 1,
     * advancing only when that page had items. After a refresh it is 1, so a scroll fetches page 2
     * and pageNo becomes 2; if page 2 is empty it stays 1, and the next scroll asks for page 2
     * again.
     */
    private var pageNo : Int = 1
    private var mStatus : Int = 1
    /**
     * True while a next-page request is in flight; it blocks both onRefresh and further loadMore
     * calls until a callback clears it.
     */
    private var isLoadMore : Boolean = false

    companion object {
        fun newInstance(): MsgNotifyFragment {
            return MsgNotifyFragment()
        }
    }

    override fun onInitContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.mstore_fragment_msg_notify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setUpView creates the adapter and starts the first load before the scroll and reload
        // listeners are attached.
        setUpView()
        registerListener()
    }

    protected override fun obtainViewModel(): StateViewModel {
        return ViewModelProviders.of(this).get(StateViewModel::class.java)
    }

    private fun setUpView() {
        setTitle("消息通知")
        requireView().findViewById<SwipeToRefreshVertical>(ResourceIds.ViewIds.swipe_refresh).setColorSchemeColors(ResourceUtils.getColor(R.color.mstore_main_bg_color))
        requireView().findViewById<SwipeToRefreshVertical>(ResourceIds.ViewIds.swipe_refresh).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.msg_list).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        // The adapter is only built when a context is available, and the first load is started
        // from here.
        context?.let {
            adapter = MsgNotifyAdapter(this, it)
            requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.msg_list).adapter = adapter
            onRefresh()
        }
    }

    /**
     * Reloads from page 1 and replaces the whole list. A refresh during a page append is dropped
     * and its spinner turned off, so the replaced list cannot then receive an appended later page.
     */
    override fun onRefresh() {
        if (isLoadMore) {
            requireView().findViewById<SwipeToRefreshVertical>(ResourceIds.ViewIds.swipe_refresh).isRefreshing = false
            return
        }
        pageNo = 1
        // The spinner is set by hand here because this method is also called directly, not only by
        // a swipe; loadMore reads this flag to know a refresh is running.
        requireView().findViewById<SwipeToRefreshVertical>(ResourceIds.ViewIds.swipe_refresh).isRefreshing = true
        mRepository.msgList(pageNo, 11)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { mDisposables.add(it) }
            .subscribe(object : ErpObserver<MessageList>() {

                override fun onNext(t: MessageList) {
                    // A null or empty result shows the empty state; any items hide the state view
                    // and bring the list back after an earlier empty or error state.
                    if (t.items == null || t.items.isEmpty()) {
                        showEmpty()
                    } else {
                        requireView().findViewById<LinearLayout>(ResourceIds.ViewIds.ng_base_state_view).visibility = View.GONE
                        requireView().findViewById<SwipeToRefreshVertical>(ResourceIds.ViewIds.swipe_refresh).visibility = View.VISIBLE
                    }
                    // Runs in both branches, so an empty result also clears the rows shown before.
                    adapter!!.replaceItems(t.items)
                    requireView().findViewById<SwipeToRefreshVertical>(ResourceIds.ViewIds.swipe_refresh).isRefreshing = false
                }

                // Errors switch to the error state, whose button calls onRefresh again.
                override fun onApiError(apiException: ApiException?) {
                    showError()
                    ToastUtils.showFail(context, apiException?.errorMsg)
                    requireView().findViewById<SwipeToRefreshVertical>(ResourceIds.ViewIds.swipe_refresh).isRefreshing = false
                }
            })
    }

    /**
     * Fetches the page after pageNo and appends it. It does nothing while an append is already
     * pending or while a refresh shows the spinner.
     */
    fun loadMore() {
        if (isLoadMore || requireView().findViewById<SwipeToRefreshVertical>(ResourceIds.ViewIds.swipe_refresh).isRefreshing) {
            return
        }
        isLoadMore = true
        mRepository.msgList(pageNo + 1, 11)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { mDisposables.add(it) }
            .subscribe(object : ErpObserver<MessageList>() {

                override fun onNext(t: MessageList) {
                    if (t.items != null && !t.items.isEmpty()) {
                        adapter!!.appendItems(t.items)
                        pageNo++
                    }
                    // Reset on success, whether or not the page had items, so a later scroll can
                    // try again.
                    isLoadMore = false
                }

                override fun onApiError(apiException: ApiException?) {
                    // A failed append replaces the whole list with the error state, not only the
                    // new page.
                    showError()
                    ToastUtils.showFail(context, apiException?.errorMsg)
                    isLoadMore = false
                }
            })
    }

    /**
     * Marks one message as read on the server. On success, it finds the matching row in the
     * adapter, sets its status to 2 and redraws only that row.
     */
    fun readMsg(messageId : Int) {
        val ids = ArrayList<Int>()
        ids.add(messageId)

        mRepository.readMsg(ids)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErpObserver<Any>() {

                override fun onNext(t: Any) {
                    if (adapter.items == null || adapter.items!!.isEmpty()) {
                        return
                    }

                    // Gives -1 when the message is no longer in the list, for example after a
                    // refresh replaced the items, and then nothing is changed.
                    val index = adapter.items!!.indexOfFirst {
                        it.messageId == messageId
                    }

                    if (index != -1) {
                        adapter.items!![index].status = 2
                        adapter.notifyItemChanged(index)
                    }
                }

                override fun onApiError(apiException: ApiException?) {
                    ToastUtils.showFail(context, apiException?.errorMsg)
                }
            })

    }

    /**
     * Reports whether the visible window reaches the end of the content. For example, with a range
     * of 2000, an extent of 800 and an offset of 1200, 800 + 1200 >= 2000 gives true.
     */
    fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        if (recyclerView == null) return false
        return(recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
            >= recyclerView.computeVerticalScrollRange())
    }

    private fun registerListener() {
        requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.msg_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val isBottom = isSlideToBottom(recyclerView)
                Log2.debug("------->isSlideToBottom:$isBottom")
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the next page loads only once
                // scrolling has stopped at the bottom.
                if (newState == 0 && isBottom) {
                    loadMore()
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        // The state view's button starts a full reload from page 1.
        requireView().findViewById<Button>(ResourceIds.ViewIds.ng_state_notice_button).setOnClickListener { onRefresh() }
    }

    /**
     * Hides the list and fills the shared state view with the network-error text, the reload
     * button and the error image.
     */
    private fun showError() {
        requireView().findViewById<LinearLayout>(ResourceIds.ViewIds.ng_base_state_view).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ResourceIds.ViewIds.ng_state_notice_text).setText(R.string.business_state_network_error)
        requireView().findViewById<Button>(ResourceIds.ViewIds.ng_state_notice_button).setText(R.string.business_state_reload)
        requireView().findViewById<Button>(ResourceIds.ViewIds.ng_state_notice_button).visibility = View.VISIBLE
        requireView().findViewById<SwipeToRefreshVertical>(ResourceIds.ViewIds.swipe_refresh).visibility = View.GONE
        requireView().findViewById<ImageView>(ResourceIds.ViewIds.ng_state_notice_image).setImageDrawable(resources.getDrawable(R.drawable.state_error))
    }

    /**
     * Hides the list and shows the state view with the empty text and image. The reload button is
     * hidden, so this state has no retry action.
     */
    private fun showEmpty() {
        requireView().findViewById<SwipeToRefreshVertical>(ResourceIds.ViewIds.swipe_refresh).visibility = View.GONE
        requireView().findViewById<TextView>(ResourceIds.ViewIds.ng_state_notice_text).setText("暂无通知")
        requireView().findViewById<Button>(ResourceIds.ViewIds.ng_state_notice_button).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(ResourceIds.ViewIds.ng_base_state_view).visibility = View.VISIBLE
        requireView().findViewById<Button>(ResourceIds.ViewIds.ng_state_notice_button).visibility = View.GONE
        requireView().findViewById<ImageView>(ResourceIds.ViewIds.ng_state_notice_image).setImageDrawable(resources.getDrawable(R.drawable.state_empty))
    }

    override fun onDestroyView() {
        // clear() cancels the requests but leaves the CompositeDisposable usable, unlike
        // dispose(), so a recreated view can still add new requests to it.
        mDisposables.clear()
        // A cleared page load never resets the flag itself, so the next view could not load more.
        isLoadMore = false
        super.onDestroyView()
    }

}
