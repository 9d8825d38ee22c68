package com.sankuai.meituan.shortvideocore.adapter.item;

/**
 * One item of a video list. Subclasses tell their layout apart by getItemType.
 */
public abstract class VideoItem {

    /**
     * Place of the item in the list.
     */
    public int position;

    /**
     * Index of the item among those of its page.
     */
    public int index;

    /**
     * Player state of the item, one of the ShortVideoBaseItem.STATUS_* values.
     */
    public int playStatus;

    /**
     * State of the item's own content (loading, shown, failed), set by its view holder.
     */
    public int status;

    public abstract int getItemType();
}
