/*
 * Shows a screen of six share buttons, three sending to the WEIXIN_CIRCLE channel and three to
 * WEIXIN_FRIEDN. Each click builds a fresh ShareBaseBean for one of three kinds: plain title and
 * content, image plus page link, or page link only. It then passes the bean to
 * ShareChannelHelper.share with the listener object matching that channel and kind. Click handlers
 * are wired in onViewCreated, once the view exists.
 */
package com.sankuai.erp.mstore.home.share

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sankuai.android.share.bean.ShareBaseBean
import com.sankuai.android.share.interfaces.IShareBase
import com.sankuai.android.share.util.ShareChannelHelper
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.business.base.fragment.BaseTitleBarFragment
import com.sankuai.erp.mstore.business.base.viewmodel.StateViewModel
import kotlinx.android.synthetic.main.mstore_fragment_share.*

class MStoreShareFragment : BaseTitleBarFragment<StateViewModel>() {

    companion object {
        fun newInstance() = MStoreShareFragment()
    }

    override fun obtainViewModel(): StateViewModel {
        // Scoped to this fragment, so the same StateViewModel instance comes back while the
        // fragment lives.
        return ViewModelProviders.of(this).get(StateViewModel::class.java)
    }

    override fun onInitContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        // attachToRoot is false, so the view is returned unattached and the caller places it.
        return inflater.inflate(R.layout.mstore_fragment_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpView()
        // Must run after super.onViewCreated, because the synthetic share_* properties look up
        // views in the created view and fail before it exists.
        registerListener()
    }

    private fun setUpView() {
        setTitle("推广店铺")
    }

    private fun registerListener() {
        // Text-only share: the bean holds just a title and content, with no url or image set.
        share_title_content.setOnClickListener {
            val bean = ShareBaseBean("好店助手", "分享标题、内容")
            ShareChannelHelper.share(context, IShareBase.ShareType.WEIXIN_CIRCLE, bean, CircleTitleShareListener)
        }
        share_img_url.setOnClickListener {
            val bean = ShareBaseBean("好店助手", "分享图片").apply {
                // The bean is marked as an image share, yet url is set as well, so it carries both
                // the image and the page link.
                this.isImageShare = true
                this.url = "https://www.store.example/"
                this.imgUrl = "https://images.example/movie/6876f0a4db61cab652fdc3d3ed14e94c4924473.jpg@214w_297h_1e_1c"
            }
            ShareChannelHelper.share(context, IShareBase.ShareType.WEIXIN_CIRCLE, bean, CircleImageShareListener)
        }
        share_url.setOnClickListener {
            val bean = ShareBaseBean("好店助手", "分享网页").apply {
                // Web page share: title and content plus url, with no image fields set.
                this.url = "https://www.store.example/"
            }
            ShareChannelHelper.share(context, IShareBase.ShareType.WEIXIN_CIRCLE, bean, CircleUrlShareListener)
        }

        // The next three handlers repeat the three above, changing only the channel to
        // WEIXIN_FRIEDN and the listener to the Friend* objects.
        share_title_content_friend.setOnClickListener {
            val bean = ShareBaseBean("好店助手", "分享标题、内容")
            ShareChannelHelper.share(context, IShareBase.ShareType.WEIXIN_FRIEDN, bean, FriendTitleShareListener)
        }
        share_img_url_friend.setOnClickListener {
            val bean = ShareBaseBean("好店助手", "分享图片").apply {
                this.isImageShare = true
                this.url = "https://www.store.example/"
                this.imgUrl = "https://images.example/movie/6876f0a4db61cab652fdc3d3ed14e94c4924473.jpg@214w_297h_1e_1c"
            }
            ShareChannelHelper.share(context, IShareBase.ShareType.WEIXIN_FRIEDN, bean, FriendImageShareListener)
        }
        share_url_friend.setOnClickListener {
            val bean = ShareBaseBean("好店助手", "分享网页").apply {
                this.url = "https://www.store.example/"
            }
            ShareChannelHelper.share(context, IShareBase.ShareType.WEIXIN_FRIEDN, bean, FriendUrlShareListener)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
