package com.sankuai.meituan.shortvideo.widget.status;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Loading row of the feed: a spinner and, as its second child, the loading text.
 */
public class LoadingItem extends LinearLayout {

    public LoadingItem(Context context) {
        super(context);
    }

    public LoadingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
