package com.sankuai.meituan.shortvideocore;

/**
 * Player settings of a video list.
 */
public class VideoPlayerContext {

    /**
     * The list waits for play() before the first video starts.
     */
    public static final int PLAY_MODE_MANUAL = 0;

    /**
     * The first video starts as soon as the list is set, and each video starts again when it ends.
     */
    public static final int PLAY_MODE_AUTO_LOOP = 5;

    private final int playMode;

    private VideoPlayerContext(Builder builder) {
        this.playMode = builder.playMode;
    }

    public int getPlayMode() {
        return playMode;
    }

    public static class Builder {
        private int playMode = PLAY_MODE_MANUAL;

        public Builder setPlayMode(int playMode) {
            this.playMode = playMode;
            return this;
        }

        public VideoPlayerContext build() {
            return new VideoPlayerContext(this);
        }
    }
}
