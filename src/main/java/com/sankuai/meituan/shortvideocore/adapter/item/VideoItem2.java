package com.sankuai.meituan.shortvideocore.adapter.item;

/**
 * A video with its cover image.
 */
public class VideoItem2 extends ShortVideoBaseItem {

    private static final int ITEM_TYPE = 1;

    public String videoUrl;
    public String coverUrl;

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }
}
