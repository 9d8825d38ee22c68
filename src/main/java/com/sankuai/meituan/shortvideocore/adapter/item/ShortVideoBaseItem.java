package com.sankuai.meituan.shortvideocore.adapter.item;

/**
 * A video item that the list plays; playerStatus is the state its player last reported.
 */
public abstract class ShortVideoBaseItem extends VideoItem {

    public static final int STATUS_ERROR = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_PAUSED = 4;

    public int playerStatus = STATUS_IDLE;
}
