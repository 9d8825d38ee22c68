/*
 * Builds ImageParams by chaining with* calls, then filling every field the caller left untouched
 * from the environment's configured ImageParams. Each with* call writes straight into one
 * ImageParams instance and sets a matching has* flag. build runs applyDefaults, which copies the
 * config value for each unset field, then returns that same instance. When no params are
 * configured, ImageParams' own initial values apply, such as maxNum 1 and resultType 1.
 */
package com.meituan.sankuai.ImagePicker.model;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;

/**
 * 参数构造器
 */
public class ImageParamsBuilder {

    /**
     * The single instance that build returns; later with* calls on this builder still change the
     * object already handed out.
     */
    private ImageParams params = new ImageParams();

    /**
     * One flag per field, so an explicit value equal to a default, e.g. withMaxNum(1), still wins
     * over a config maxNum of 9.
     */
    private boolean hasCompression;
    private boolean hasMaxWidth;
    private boolean hasMaxHeight;
    private boolean hasNeedClip;
    private boolean hasClipWidth;
    private boolean hasClipHeight;
    private boolean hasMaxNum;
    private boolean hasLimitSize;
    private boolean hasResultType;
    private boolean hasScaleImageSize;
    private boolean hasIncludeGif;

    public static ImageParamsBuilder create() {
        return new ImageParamsBuilder();
    }

    public ImageParamsBuilder withCompression(int compression) {
        params.setCompression(compression);
        hasCompression = true;
        return this;
    }


    public ImageParamsBuilder withMaxWidth(int maxWidth) {
        params.setMaxWidth(maxWidth);
        hasMaxWidth = true;
        return this;
    }


    public ImageParamsBuilder withMaxHeight(int maxHeight) {
        params.setMaxHeight(maxHeight);
        hasMaxHeight = true;
        return this;
    }


    public ImageParamsBuilder withNeedClip(boolean needClip) {
        params.setNeedClip(needClip);
        hasNeedClip = true;
        return this;
    }

    public ImageParamsBuilder withResultType(int resultType) {
        params.setResultType(resultType);
        hasResultType = true;
        return this;
    }

    public ImageParamsBuilder withClipWidth(int clipWidth) {
        params.setClipWidth(clipWidth);
        hasClipWidth = true;
        return this;
    }

    public ImageParamsBuilder withClipHeight(int clipHeight) {
        params.setClipHeight(clipHeight);
        hasClipHeight = true;
        return this;
    }

    public ImageParamsBuilder withMaxNum(int maxNum) {
        params.setMaxNum(maxNum);
        hasMaxNum = true;
        return this;
    }

    public ImageParamsBuilder withLimitSize(long limitSize) {
        params.setLimitSize(limitSize);
        hasLimitSize = true;
        return this;
    }

    public ImageParamsBuilder withScaleImageSize(long scaleImageSize) {
        params.setScaleImageSize(scaleImageSize);
        hasScaleImageSize = true;
        return this;
    }

    public ImageParamsBuilder withIncludeGif(boolean include) {
        params.setIncludeGif(include);
        hasIncludeGif = true;
        return this;
    }

    /**
     * Calling build again changes nothing: applyDefaults goes through the with* methods, which set
     * every has* flag, so a second pass finds no unset field.
     */
    public ImageParams build() {
        applyDefaults();
        return params;
    }

    private ImageParams getDefaultParams(){
        // Read when build runs, not at create, so a config set on the environment between the two
        // is the one used.
        ImageParams defaultParams = ImagePickerImpl.getInstance().getEnvironment().getConfig();
        // Without a config, a fresh ImageParams supplies its field initializers, e.g. limitSize
        // 2147483647 and scaleImageSize 524288.
        if (defaultParams == null){
            defaultParams =  new ImageParams();
        }
        return defaultParams;
    }

    // 未显式设置的字段取环境配置中的默认值
    private void applyDefaults() {
        // Example: for create().withMaxNum(9).build() with a config whose maxNum is 3 and needClip
        // is true, maxNum stays 9 while needClip becomes true.
        ImageParams defaultParams = getDefaultParams();
        if (!hasCompression) {
            withCompression(defaultParams.getCompression());
        }
        if (!hasMaxWidth) {
            withMaxWidth(defaultParams.getMaxWidth());
        }
        if (!hasMaxHeight) {
            withMaxHeight(defaultParams.getMaxHeight());
        }
        if (!hasClipWidth){
            withClipWidth(defaultParams.getClipWidth());
        }
        if (!hasClipHeight){
            withClipHeight(defaultParams.getClipHeight());
        }
        if (!hasMaxNum){
            withMaxNum(defaultParams.getMaxNum());
        }
        if (!hasLimitSize){
            withLimitSize(defaultParams.getLimitSize());
        }
        if (!hasNeedClip){
            withNeedClip(defaultParams.isNeedClip());
        }
        if (!hasResultType){
            withResultType(defaultParams.getResultType());
        }
        if (!hasScaleImageSize){
            withScaleImageSize(defaultParams.getScaleImageSize());
        }
        if (!hasIncludeGif){
            withIncludeGif(defaultParams.isIncludeGif());
        }

    }

}
