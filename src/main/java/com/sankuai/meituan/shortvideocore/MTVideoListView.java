package com.sankuai.meituan.shortvideocore;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.sankuai.meituan.shortvideocore.adapter.item.ShortVideoBaseItem;
import com.sankuai.meituan.shortvideocore.adapter.item.VideoItem;
import com.sankuai.meituan.shortvideocore.adapter.item.VideoItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of videos one at a time on Android's VideoView, with the video's cover shown until
 * playback starts and an optional loading bar. The player listener hears each status change of
 * the item playing.
 */
public class MTVideoListView extends FrameLayout {

    private final VideoView videoView;
    private final ImageView coverView;
    private final ProgressBar progressBar;
    private boolean showProgressBar = true;
    private VideoPlayerContext config = new VideoPlayerContext.Builder().build();
    private VideoListListener playerListener;
    private final List<VideoItem> videoList = new ArrayList<>();
    private int currentPosition = -1;
    private boolean paused;

    public MTVideoListView(Context context) {
        this(context, null);
    }

    public MTVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                paused = false;
                notifyStatus(ShortVideoBaseItem.STATUS_COMPLETED);
                // A listener that pauses on completion ends the loop.
                if (config.getPlayMode() == VideoPlayerContext.PLAY_MODE_AUTO_LOOP && !paused && currentItem() != null) {
                    videoView.seekTo(0);
                    start();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                coverView.setVisibility(View.VISIBLE);
                notifyStatus(ShortVideoBaseItem.STATUS_ERROR);
                return true;
            }
        });
    }

    public void setShowVideoProgressBar(boolean show) {
        this.showProgressBar = show;
        if (!show) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setVideoListViewConfig(VideoPlayerContext config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void setMTVideoListPlayerListener(VideoListListener listener) {
        this.playerListener = listener;
    }

    /**
     * Replaces the list and shows its first video; in auto mode it starts playing.
     */
    public void setVideoList(List<? extends VideoItem> list) {
        videoView.stopPlayback();
        videoList.clear();
        if (list != null) {
            videoList.addAll(list);
        }
        currentPosition = videoList.isEmpty() ? -1 : 0;
        VideoItem item = currentItem();
        if (item == null) {
            return;
        }
        item.position = 0;
        if (item instanceof VideoItem2) {
            VideoItem2 video = (VideoItem2) item;
            coverView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(video.coverUrl)) {
                Glide.with(getContext()).load(video.coverUrl).into(coverView);
            }
            if (!TextUtils.isEmpty(video.videoUrl)) {
                videoView.setVideoURI(Uri.parse(video.videoUrl));
                notifyStatus(ShortVideoBaseItem.STATUS_PREPARING);
                if (showProgressBar) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
        if (config.getPlayMode() == VideoPlayerContext.PLAY_MODE_AUTO_LOOP) {
            start();
        }
    }

    public void pause() {
        paused = true;
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        notifyStatus(ShortVideoBaseItem.STATUS_PAUSED);
    }

    public void release() {
        videoView.stopPlayback();
        notifyStatus(ShortVideoBaseItem.STATUS_IDLE);
        videoList.clear();
        currentPosition = -1;
    }

    /**
     * Starts the current video; a list in manual mode waits for this call.
     */
    public void play() {
        start();
    }

    private void start() {
        if (currentItem() == null) {
            return;
        }
        paused = false;
        coverView.setVisibility(View.GONE);
        videoView.start();
        notifyStatus(ShortVideoBaseItem.STATUS_PLAYING);
    }

    private VideoItem currentItem() {
        return currentPosition >= 0 && currentPosition < videoList.size() ? videoList.get(currentPosition) : null;
    }

    private void notifyStatus(int status) {
        VideoItem item = currentItem();
        if (item == null) {
            return;
        }
        item.playStatus = status;
        if (item instanceof ShortVideoBaseItem) {
            ((ShortVideoBaseItem) item).playerStatus = status;
            if (playerListener != null) {
                playerListener.onPlayerStatusChanged((ShortVideoBaseItem) item);
            }
        }
    }

    public interface VideoListListener {
        void onPlayerStatusChanged(ShortVideoBaseItem item);
    }
}
