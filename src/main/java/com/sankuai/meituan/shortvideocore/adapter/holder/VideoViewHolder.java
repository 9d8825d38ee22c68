/*
 * Base view holder for items in a video RecyclerView. Subclasses supply bind for their item type,
 * while the touch listener, list listener, player context, statistics reporter and live data are
 * injected through setters and kept in protected fields for subclasses to use. Hooks for appear,
 * visibility, selection, play, stop, detach and recycle do nothing here, and the lookup methods
 * return fixed defaults, so a subclass overrides only what it needs.
 */
package com.sankuai.meituan.shortvideocore.adapter.holder;

import android.arch.lifecycle.MutableLiveData;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sankuai.meituan.shortvideocore.MTVideoListView;
import com.sankuai.meituan.shortvideocore.adapter.item.VideoItem;
import com.sankuai.meituan.shortvideocore.statistics.StatisticsReporter;
import com.sankuai.meituan.shortvideocore.VideoPlayerContext;

public abstract class VideoViewHolder<T extends VideoItem> extends RecyclerView.ViewHolder {

    /**
     * Starts true and is only stored and returned here, with no effect inside this class.
     */
    private boolean enabled = true;
    protected TouchListener touchListener;
    protected MTVideoListView.VideoListListener listListener;
    protected VideoPlayerContext videoContext;
    protected StatisticsReporter statistics;
    protected MutableLiveData<VideoItem> liveData;

    public VideoViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T itemData);

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onAppear() {
    }

    /**
     * Returns null unless overridden, so callers must handle a missing item.
     */
    public VideoItem getItem() {
        return null;
    }

    public void setLiveData(MutableLiveData<VideoItem> liveData) {
        this.liveData = liveData;
    }

    public FrameLayout getContainer() {
        return null;
    }

    public void setListListener(MTVideoListView.VideoListListener videoListListener) {
        this.listListener = videoListListener;
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    /**
     * Each callback receives the raw motion event together with the item it applies to.
     */
    public interface TouchListener {
        void onDown(MotionEvent event, VideoItem videoItem);

        void onMove(MotionEvent event, VideoItem videoItem);

        void onUp(MotionEvent event, VideoItem videoItem);
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public void onDetach() {
    }

    public void onSelectedChanged(boolean selected) {
    }

    public void onRecycle() {

    }

    public void setStatistics(StatisticsReporter statistics) {
        this.statistics = statistics;
    }

    public void setVideoContext(VideoPlayerContext videoContext) {
        this.videoContext = videoContext;
    }

    public void onPlay() {

    }

    public void onStop() {

    }

    public int getPageIndex() {
        return 0;
    }

    /**
     * Returns -1 unless overridden, as getLayoutType does, while getPageIndex defaults to 0.
     */
    public int getItemPosition() {
        return -1;
    }

    public int getLayoutType() {
        return -1;
    }
}
