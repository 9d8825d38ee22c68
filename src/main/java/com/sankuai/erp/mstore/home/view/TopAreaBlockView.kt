/*
 * Shows a top guide block that either loads a single image through Glide or plays one video in a
 * list player, and opens login when the apply button is tapped. refreshTop picks the mode from
 * srcType and hands the first srcList entry to that path. lastVideoUrl is shared by initPlayer,
 * refreshTop and onDetachedFromWindow: it stops the same video from being reloaded until image
 * mode or detaching clears it.
 */
package com.sankuai.erp.mstore.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.home.dto.RegisterGuideInfo
import com.sankuai.meituan.shortvideocore.MTVideoListView
import com.sankuai.meituan.shortvideocore.VideoPlayerContext
import com.sankuai.meituan.shortvideocore.adapter.item.ShortVideoBaseItem
import com.sankuai.meituan.shortvideocore.adapter.item.VideoItem2
import com.sankuai.ng.common.log.Log2
import com.sankuai.erp.mstore.business.runtime.JumpCenter

class TopAreaBlockView @JvmOverloads constructor(
    ctx: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(ctx, attr, defStyleAttr), View.OnClickListener {

    private val mContext: Context = ctx

    /**
     * URL last loaded into the player, with empty meaning none; if refreshTop then passes an empty
     * URL, initPlayer returns early and the player is not shown.
     */
    private var lastVideoUrl: String = ""

    init {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaches the inflated layout to this view, so every findViewById below searches it.
        inflater.inflate(R.layout.mstore_layout_main_top_guide_block, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is set again on each attach, and taps go to onClick.
        findViewById<ImageView>(R.id.applyBtn).setOnClickListener(this)
    }

    private fun initPlayer(url: String, coverImage: String) {
        // Repeated refreshTop calls with an unchanged URL return here, so playback is not rebuilt
        // or restarted.
        if (url == lastVideoUrl) {
            return
        }
        val playerView = findViewById<MTVideoListView>(R.id.playerView)
        if (playerView != null) {
            playerView.setShowVideoProgressBar(false)
            playerView.setVideoListViewConfig(
                VideoPlayerContext.Builder()
                    .setPlayMode(5)
                    .build()
            )
            // Each load gets a new listener, which removes itself once the video completes.
            playerView.setMTVideoListPlayerListener(PlayerStatusListener(playerView))
            playerView.visibility = View.VISIBLE
            val videoItem = VideoItem2()
            videoItem.coverUrl = coverImage
            videoItem.videoUrl = url
            // The list always holds exactly one item, with the preview image as its cover.
            playerView.setVideoList(listOf(videoItem))
            // Recorded only when the player view exists, so a later call with the same URL can
            // still retry.
            lastVideoUrl = url
        }
    }

    fun refreshTop(registerGuideInfo: RegisterGuideInfo?) {
        if (registerGuideInfo != null) {
            // Only the first srcList entry is used; a null or empty list, or a null first entry,
            // gives an empty string.
            val videoUrl = when {
                registerGuideInfo.srcList.isNullOrEmpty() -> ""
                else -> registerGuideInfo.srcList!![0] ?: ""
            }
            // Any srcType other than 2 is treated as image mode, and the src entry is loaded as an
            // image.
            if (registerGuideInfo.srcType != 2) {
                val playerView = findViewById<MTVideoListView>(R.id.playerView)
                playerView?.visibility = View.GONE
                // Cleared so that returning to video mode with the same URL reloads the player.
                lastVideoUrl = ""
                val topImageView = findViewById<ImageView>(R.id.topImageView)
                topImageView.visibility = View.VISIBLE
                Glide.with(context).load(videoUrl).into(findViewById<ImageView>(R.id.topImageView))
            } else {
                // INVISIBLE keeps the image's layout space while the video is shown, unlike GONE.
                findViewById<ImageView>(R.id.topImageView).visibility = View.INVISIBLE
                val popImg = when {
                    registerGuideInfo.previewImgs.isNullOrEmpty() -> ""
                    else -> registerGuideInfo.previewImgs!![0] ?: ""
                }
                // The first preview image, or an empty string, becomes the video cover.
                initPlayer(videoUrl, popImg)
            }
        }
    }

    override fun onClick(v: View?) {
        val context = getContext()
        JumpCenter.toLogin(context)
    }

    fun pauseVideo() {
        val playerView = findViewById<MTVideoListView>(R.id.playerView)
        // Pauses only while the player is shown, which is video mode.
        if (playerView.visibility == View.VISIBLE) {
            findViewById<MTVideoListView>(R.id.playerView)?.pause()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val playerView = findViewById<MTVideoListView>(R.id.playerView)
        if (playerView != null) {
            // Clearing lastVideoUrl after release makes the next refreshTop rebuild playback after
            // the view is attached again.
            playerView.release()
            lastVideoUrl = ""
        }
    }

    private class PlayerStatusListener(private val view: MTVideoListView) :
        MTVideoListView.VideoListListener {

        // Pauses once the player reports STATUS_COMPLETED and stops listening afterwards
        override fun onPlayerStatusChanged(item: ShortVideoBaseItem) {
            Log2.debug("devlog", "status: ${item.playerStatus}")
            if (item.playerStatus == ShortVideoBaseItem.STATUS_COMPLETED) {
                view.pause()
                view.setMTVideoListPlayerListener(null)
            }
        }
    }

    companion object {

        const val introductionVideoUrl =
            "https://media.example/v1/BUCKET_ID_PLACEHOLDER/introduction.mp4"
    }
}
