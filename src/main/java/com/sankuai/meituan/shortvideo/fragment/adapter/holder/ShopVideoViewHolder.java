/*
 * Binds a shop-style short-video item to its text and image views and reports its show and buy
 * events through RecommendVideoStatistics. It also runs a 10-second visibility countdown. Becoming
 * visible or starting play sets the item's status to 3 and schedules status 7 after the remaining
 * delay. Stopping sets status 4, cancels the pending change and subtracts the time already spent
 * from the delay, so the countdown resumes rather than restarts. Detaching cancels everything and
 * restores the full delay.
 */
package com.sankuai.meituan.shortvideo.fragment.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.base.util.ImageLoadUtil;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.sankuai.meituan.shortvideo.ShortVideoResources;
import com.sankuai.meituan.shortvideo.fragment.RecommendVideoStatistics;
import com.sankuai.meituan.shortvideo.model.ShortVideoItem;
import com.sankuai.meituan.shortvideocore.adapter.holder.VideoViewHolder;
import com.sankuai.meituan.shortvideocore.adapter.item.VideoItem;
import com.squareup.picasso.p;

public class ShopVideoViewHolder extends VideoViewHolder {

    private TextView summaryView;
    private TextView priceView;
    private ImageView bannerView;
    private TextView buyButton;
    private TextView yuanView;
    private Context context;
    private ShortVideoItem currentItem;

    public ShopVideoViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        summaryView = (TextView) itemView.findViewById(ShortVideoResources.IdIds.shop_summary);
        priceView = (TextView) itemView.findViewById(ShortVideoResources.IdIds.shop_price);
        yuanView = (TextView) itemView.findViewById(ShortVideoResources.IdIds.shop_yuan);
        buyButton = (TextView) itemView.findViewById(ShortVideoResources.IdIds.shop_btn);
        bannerView = (ImageView) itemView.findViewById(ShortVideoResources.IdIds.short_video_shop_banner);
    }

    @Override
    public void bind(VideoItem videoItem) {
        // Only ShortVideoItem instances are shown; any other item returns early and leaves
        // currentItem and the views as they were.
        if (!(videoItem instanceof ShortVideoItem)) {
            return;
        }
        currentItem = (ShortVideoItem) videoItem;
        // Each view is set only when its field is non-empty, so a reused holder keeps the earlier
        // item's content for any empty field. The title string is used as the banner image source.
        if (!TextUtils.isEmpty(currentItem.title)) {
            ImageLoadUtil.loadImage(context, p.o(context), currentItem.title, 0, bannerView);
        }
        if (!TextUtils.isEmpty(currentItem.videoUrl)) {
            yuanView.setText(currentItem.videoUrl);
        }

        if (!TextUtils.isEmpty(currentItem.coverUrl)) {
            priceView.setText(currentItem.coverUrl);
        }

        if (!TextUtils.isEmpty(currentItem.authorName)) {
            // The listener reads currentItem when the click happens, so it always acts on the most
            // recently bound item.
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (currentItem != null && currentItem.extra != null) {
                        String pageKey = AppUtil.generatePageInfoKey(context);
                        RecommendVideoStatistics.reportBuyClick(pageKey, currentItem.index, currentItem.extra);
                    }

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // authorName is opened as a URI with ACTION_VIEW; failures, such as no
                        // activity able to handle it, are swallowed.
                        intent.setData(Uri.parse(currentItem.authorName));
                        context.startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });
        }

        if (!TextUtils.isEmpty(currentItem.shareUrl)) {
            summaryView.setText(currentItem.shareUrl);
        }
    }

    private void updateStatus(int status){
        // Needs both a bound item and the inherited liveData; otherwise the status is not changed.
        if(currentItem != null && liveData != null){
            currentItem.status = status;
            liveData.notifyItemChanged(currentItem);
        }
    }

    @Override
    public void onAppear() {
        super.onAppear();
        if (currentItem != null && currentItem.extra != null){
            // Only items with extra data are reported, because the statistics methods read every
            // field from that JsonObject.
            RecommendVideoStatistics.reportVideoShow(currentItem.index, currentItem.extra);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Resets the countdown so the next visibility starts a full 10-second delay.
        startTime = 0;
        remainingDelay = DEFAULT_DELAY_MS;
    }

    /**
     * Countdown length in milliseconds; startTime of 0 means no countdown is running.
     */
    private static final long DEFAULT_DELAY_MS = 10000;
    private long startTime;
    private long remainingDelay = DEFAULT_DELAY_MS;

    /**
     * A no-argument Handler is bound to the Looper of the thread that creates the holder, so the
     * status-7 runnable runs on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // The startTime check stops a second visibility or play call from posting a second
        // runnable while one countdown is running.
        if (!isVisible || startTime != 0) {
            return;
        }
        startTime = System.currentTimeMillis();
        // Once the budget is used up, startTime is still set but neither status 3 nor status 7 is
        // applied again.
        if(remainingDelay <= 0){
            return;
        }
        updateStatus(3);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateStatus(7);
            }
        }, remainingDelay);
    }

    @Override
    public void onPlay() {
        // With the startTime guard, a play that follows visibility adds no second timer.
        super.onPlay();
        // Playing goes through the same path as becoming visible.
        onVisibilityChanged(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        updateStatus(4);
        handler.removeCallbacksAndMessages(null);
        if (startTime != 0) {
            // For example, if the item was visible from 0 to 4000 ms, remainingDelay drops from
            // 10000 to 6000, and the next visibility schedules status 7 after 6000 ms.
            remainingDelay -= (System.currentTimeMillis() - startTime);
            startTime = 0;
        }
    }


}
