/*
 * Stand-in for the animated-image SDK's frame description (com.dianping.animated.base, the maker's image
 * kit, not served by any registry): where a frame lies on the canvas, how it is drawn over the previous
 * one and what is done with its area afterwards.
 */
package com.dianping.animated.base;

public class FrameInfo {

    public enum BlendMode {
        BLEND_WITH_PREVIOUS,
        NO_BLEND
    }

    public enum DisposalMode {
        DISPOSE_DO_NOT,
        DISPOSE_TO_BACKGROUND
    }

    public final int xOffset;
    public final int yOffset;
    public final int width;
    public final int height;
    public final BlendMode blendMode;
    public final DisposalMode disposalMode;

    public FrameInfo(int xOffset, int yOffset, int width, int height, BlendMode blendMode, DisposalMode disposalMode) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.width = width;
        this.height = height;
        this.blendMode = blendMode;
        this.disposalMode = disposalMode;
    }
}
