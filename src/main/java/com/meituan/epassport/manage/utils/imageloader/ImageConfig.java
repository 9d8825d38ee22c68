/*
 * Holds image cache and cross-fade settings, filled in by Builder.build(), which copies the
 * builder's five values into a new instance. After building, only the cross-fade flag can be
 * changed. Builder defaults enable both caches at 262,144,000 each with cross-fade off, while an
 * ImageConfig made with the implicit constructor starts with zero sizes and both caches disabled.
 */
package com.meituan.epassport.manage.utils.imageloader;

/**
 * 图片加载配置类
 */

public class ImageConfig {

    private int memoryCacheSize;
    private int diskCacheSize;
    private boolean memoryCacheEnabled;
    private boolean diskCacheEnabled;
    private boolean crossFade = false;


    /**
     * GlideImageAdapter.config reads only the memory-cache flag and the cross-fade flag; these
     * sizes and the disk-cache flag are not read there.
     */
    public int getMemoryCacheSize() {
        return memoryCacheSize;
    }

    public int getDiskCacheSize() {
        return diskCacheSize;
    }

    public boolean isMemoryCacheEnabled() {
        return memoryCacheEnabled;
    }

    public boolean isDiskCacheEnabled() {
        return diskCacheEnabled;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public void setCrossFade(boolean crossFade) {
        this.crossFade = crossFade;
    }

    /**
     * Each setter returns the same builder so calls chain, and build() may be called repeatedly to
     * get independent instances.
     */
    public static class Builder {

        ImageConfig config;
        /**
         * 250 * 1024 * 1024 is computed in int arithmetic as 262,144,000, well within range; a
         * product such as 2048 * 1024 * 1024 would overflow to -2,147,483,648.
         */
        private int memoryCacheSize = 250 * 1024 * 1024;
        private int diskCacheSize = 250 * 1024 * 1024;
        private boolean memoryCacheEnabled = true;
        private boolean diskCacheEnabled = true;
        private boolean crossFade = false;

        public Builder setMemoryCacheSize(int memoryCacheSize) {
            this.memoryCacheSize = memoryCacheSize;
            return this;
        }

        public Builder setDiskCacheSize(int diskCacheSize) {
            this.diskCacheSize = diskCacheSize;
            return this;
        }

        public Builder setMemoryCacheEnabled(boolean memoryCacheEnabled) {
            this.memoryCacheEnabled = memoryCacheEnabled;
            return this;
        }

        public Builder setDiskCacheEnabled(boolean diskCacheEnabled) {
            this.diskCacheEnabled = diskCacheEnabled;
            return this;
        }

        public Builder setCrossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        /**
         * Values are copied at build time, so later changes to the builder don't reach configs
         * already built.
         */
        public ImageConfig build() {
            ImageConfig config = new ImageConfig();
            config.memoryCacheEnabled = memoryCacheEnabled;
            config.memoryCacheSize = memoryCacheSize;
            config.diskCacheEnabled = diskCacheEnabled;
            config.diskCacheSize = diskCacheSize;
            config.crossFade = crossFade;
            return config;

        }
    }


}
