/*
 * A video feed entry that carries display strings and a raw Gson JsonObject of extra data, and
 * reports view type 2 to the list adapter.
 */
package com.sankuai.meituan.shortvideo.model;

import com.google.gson.JsonObject;
import com.sankuai.meituan.shortvideocore.adapter.item.VideoItem;

public class ShortVideoItem extends VideoItem {

    private static final int ITEM_TYPE = 2;

    public String title;
    public String coverUrl;
    public String videoUrl;
    public String authorName;
    public String shareUrl;
    public JsonObject extra;

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }
}
