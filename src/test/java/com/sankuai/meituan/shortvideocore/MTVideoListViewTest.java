package com.sankuai.meituan.shortvideocore;

import android.app.Activity;
import android.widget.VideoView;

import com.sankuai.meituan.shortvideocore.adapter.item.ShortVideoBaseItem;
import com.sankuai.meituan.shortvideocore.adapter.item.VideoItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's intro video: set up as the top area does, it starts playing at once; a list in
 * manual mode starts when play() is called.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MTVideoListViewTest {

    @Test
    public void autoPlayModeStartsTheVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MTVideoListView view = new MTVideoListView(activity);
        activity.setContentView(view);
        final List<Integer> statuses = new ArrayList<>();
        view.setShowVideoProgressBar(false);
        view.setVideoListViewConfig(new VideoPlayerContext.Builder().setPlayMode(5).build());
        view.setMTVideoListPlayerListener(new MTVideoListView.VideoListListener() {
            @Override
            public void onPlayerStatusChanged(ShortVideoBaseItem item) {
                statuses.add(item.playerStatus);
            }
        });
        VideoItem2 item = new VideoItem2();
        item.videoUrl = "https://video.example/intro.mp4";
        item.coverUrl = "";
        view.setVideoList(Collections.singletonList(item));

        VideoView videoView = (VideoView) view.getChildAt(0);
        assertEquals("https://video.example/intro.mp4", shadowOf(videoView).getVideoURIString());
        assertTrue(videoView.isPlaying());
        assertEquals(ShortVideoBaseItem.STATUS_PLAYING, item.playerStatus);
        assertTrue(statuses.contains(ShortVideoBaseItem.STATUS_PLAYING));

        view.pause();
        assertEquals(ShortVideoBaseItem.STATUS_PAUSED, item.playerStatus);
    }

    @Test
    public void manualPlayModeStartsOnPlay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MTVideoListView view = new MTVideoListView(activity);
        activity.setContentView(view);
        VideoItem2 item = new VideoItem2();
        item.videoUrl = "https://video.example/intro.mp4";
        view.setVideoList(Collections.singletonList(item));
        VideoView videoView = (VideoView) view.getChildAt(0);
        assertFalse(videoView.isPlaying());

        view.play();
        assertTrue(videoView.isPlaying());
        assertEquals(ShortVideoBaseItem.STATUS_PLAYING, item.playerStatus);
    }
}
