/*
 * Concrete header for ShortVideoPoisonRefreshLayout that turns state codes into label text, icon
 * rotation and scale notifications. Reset reports scale 0 to the layout, and pull, release and
 * releasing report getPullScale. Pulling rotates the icon in proportion to the pull, refreshing
 * spins it endlessly, and complete stops the spin and calls the completion listener.
 * setRefreshLayout must run before onStateChanged, because refreshLayout is used without a null
 * check.
 */
package com.sankuai.meituan.shortvideo.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.meituan.shortvideo.R;

public class ShortVideoPoisonRefreshHeader extends ShortVideoHeaderView {

    /**
     * Set by the layout's initHeader right after construction.
     */
    private ShortVideoPoisonRefreshLayout refreshLayout;
    private ImageView refreshImage;
    private TextView refreshText;

    public ShortVideoPoisonRefreshHeader(Context context) {
        this(context, null);
    }

    public ShortVideoPoisonRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.shortvideo_refresh_header, this, true);
        refreshImage = (ImageView) findViewById(R.id.shortvideo_poison_refreshimg);
        refreshImage.setColorFilter(Color.WHITE);
        refreshText = (TextView) findViewById(R.id.shortvideo_poison_refreshtext);
    }

    public void setRefreshLayout(ShortVideoPoisonRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onStateChanged(int state) {
        if (state == STATE_RESET) {
            refreshLayout.notifyScaleChanged(0f);
        } else if (state == STATE_PULL_DOWN || state == STATE_RELEASE_TO_REFRESH || state == STATE_RELEASING) {
            refreshLayout.notifyScaleChanged(getPullScale());
        }


        switch (state) {
            case STATE_PULL_DOWN:
            case STATE_RELEASE_TO_REFRESH:
                refreshText.setText("下拉刷新...");
                // A pullScale of 0.25 turns the icon to 90 degrees and 1.0 to a full 360.
                rotateImage(360.0f * pullScale);
                break;
            case STATE_REFRESHING:
                refreshText.setText("刷新中...");
                // -1 is the marker rotateImage reads as "spin continuously".
                rotateImage(-1);
                break;
            case STATE_COMPLETE:
                // 清除动画
                refreshImage.clearAnimation();
                if(refreshCompleteListener != null){
                    refreshCompleteListener.onRefreshComplete();
                }
                break;
        }
    }

    public void rotateImage(float degrees) {
        if (degrees == -1f) {
            // One full turn every 500 ms around the image centre, repeating until clearAnimation.
            RotateAnimation rotate = new RotateAnimation(refreshImage.getRotation(), refreshImage.getRotation() + 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            rotate.setFillAfter(true);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setRepeatMode(Animation.RESTART);
            refreshImage.startAnimation(rotate);
        } else {
            // A zero duration sets the absolute rotation on the next frame instead of animating
            // it.
            refreshImage.animate().rotation(degrees).setDuration(0);
        }
    }
}
