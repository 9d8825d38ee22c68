/*
 * Fades, shrinks and holds in place each page at or right of the current position, and leaves
 * pages to the left untouched.
 */
package com.meituan.sankuai.cep.component.nativephotokit.widgets;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomPageTransformer implements ViewPager.PageTransformer {

    private final float minScale;

    public ZoomPageTransformer(float deltaScale) {
        minScale = 1.0f - deltaScale;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position < 0) {
            return;
        }
        final int pageWidth = page.getWidth();
        final float scale = 1.0f - minScale * position;
        final float alpha = 1.0f - position;
        page.setAlpha(alpha);
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Translation cancels the pager's own offset: with deltaScale 0.2, position 0.5 gives
        // scale 0.6, alpha 0.5 and a shift of minus half a page.
        page.setTranslationX(pageWidth * alpha - pageWidth);
    }
}
