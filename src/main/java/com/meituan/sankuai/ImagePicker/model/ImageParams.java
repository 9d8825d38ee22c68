/*
 * Serializable bag of options that steer a pick: how many images may be chosen, size limits,
 * clipping, compression, result post-processing type, scale threshold and GIF inclusion. The
 * handlers read needClip and resultType in saveResult. ImagePickHandler reads maxNum to decide
 * whether a child result becomes the selection. Fields with initializers supply the values used
 * when nothing else sets them; ImageParamsBuilder instead fills unset fields from the
 * environment's config.
 */
package com.meituan.sankuai.ImagePicker.model;

import java.io.Serializable;

public class ImageParams implements Serializable {

    /**
     * compression, the max and clip sizes, needClip and includeGif start at 0 or false when not
     * set.
     */
    private int compression;
    private int maxWidth;
    private int maxHeight;
    private boolean needClip;

    private int clipWidth;
    private int clipHeight;

    /**
     * Defaults to 1, the single-pick case in which ImagePickHandler saves a child's result
     * directly.
     */
    private int maxNum = 1;
    /**
     * Integer.MAX_VALUE, i.e. 2147483647, stored in a long, so the default is that value rather
     * than Long.MAX_VALUE.
     */
    private long limitSize = Integer.MAX_VALUE;
    /**
     * Default 1; the handlers branch only on 2 and 3, so 1 leaves the selection as rotated and
     * scaled.
     */
    private int resultType = 1;

    /**
     * 512 * 1024 evaluates to 524288.
     */
    private long scaleImageSize = 512 * 1024;

    private boolean includeGif;

    public int getCompression() {
        return compression;
    }

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public boolean isNeedClip() {
        return needClip;
    }

    public void setNeedClip(boolean needClip) {
        this.needClip = needClip;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public void setClipWidth(int clipWidth) {
        this.clipWidth = clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public void setClipHeight(int clipHeight) {
        this.clipHeight = clipHeight;
    }

    public int getMaxNum() {
        return maxNum;
    }


    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public long getLimitSize() {
        return limitSize;
    }

    public void setLimitSize(long limitSize) {
        this.limitSize = limitSize;
    }

    public long getScaleImageSize() {
        return scaleImageSize;
    }

    public void setScaleImageSize(long scaleImageSize) {
        this.scaleImageSize = scaleImageSize;
    }

    public boolean isIncludeGif() {
        return includeGif;
    }

    public void setIncludeGif(boolean includeGif) {
        this.includeGif = includeGif;
    }

    @Override
    public String toString() {
        return "ImageParams{" +
                "compression=" + compression +
                ", maxWidth=" + maxWidth +
                ", maxHeight=" + maxHeight +
                ", needClip=" + needClip +
                ", clipWidth=" + clipWidth +
                ", clipHeight=" + clipHeight +
                ", maxNum=" + maxNum +
                ", limitSize=" + limitSize +
                ", resultType=" + resultType +
                ", scaleImageSize=" + scaleImageSize +
                ", includeGif=" + includeGif +
                '}';
    }
}
