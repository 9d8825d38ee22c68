/*
 * Stacks ViewPager pages as cards: each page at or right of the current one is pulled back over
 * it, faded and shrunk according to its position.
 */
package com.meituan.sankuai.cep.component.nativephotokit.widgets;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CardTransformer implements ViewPager.PageTransformer {

    private final float radio;

    public CardTransformer(float radio) {
        this.radio = 1 - radio;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position >= 0) {
            int pageWidth = page.getWidth();
            float scaleFactor = 1 - radio * position;
            // Equals -pageWidth*position, which undoes the pager's own offset; position 1 gives
            // -pageWidth.
            float transX = pageWidth * (1 - position) - pageWidth;
            page.setAlpha(1 - position);
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setTranslationX(transX);
        }
    }
}
