/*
 * Footer view for load-more that shows either a loading indicator or end-of-list text, chosen by
 * setShowMode. The constructor inflates the layout, adds a LoadingItem into the loading holder,
 * and colors both texts white.
 */
package com.sankuai.meituan.shortvideo.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.widget.status.LoadingItem;

public class ShortVideoPoisonMoreView extends FrameLayout {

    private LinearLayout loadingHolder;
    private TextView endText;

    public ShortVideoPoisonMoreView(@NonNull Context context) {
        this(context, null);
    }

    public ShortVideoPoisonMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this FrameLayout and
        // findViewById can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.shortvideo_poison_more, this, true);
        loadingHolder = (LinearLayout) findViewById(R.id.shortvideo_poison_more_loading_holder);
        // Inflated without attaching so the single addView below places it in the holder exactly
        // once.
        LoadingItem loadingItem = (LoadingItem) LayoutInflater.from(getContext()).inflate(R.layout.shortvideo_loading_item, loadingHolder, false);
        // Relies on the item's second child being a TextView; any other layout makes this cast
        // throw.
        TextView loadingText = (TextView) loadingItem.getChildAt(1);
        loadingText.setTextColor(Color.parseColor("#FFFFFF"));

        loadingHolder.addView(loadingItem);

        endText = (TextView) findViewById(R.id.shortvideo_poison_more_end);
        endText.setTextColor(Color.parseColor("#FFFFFF"));

    }

    public void setShowMode(ShowMode showMode) {
        // END hides the loading holder and shows the end text. Any
        // other mode shows loading and hides the end text.
        if (showMode == ShowMode.END) {
            loadingHolder.setVisibility(GONE);
            endText.setVisibility(VISIBLE);
        } else {
            loadingHolder.setVisibility(VISIBLE);
            endText.setVisibility(GONE);
        }
    }

    /**
     * Package-private, reachable by the load-more layout in this package.
     */
    enum ShowMode {
        END, LOADING,
    }
}
