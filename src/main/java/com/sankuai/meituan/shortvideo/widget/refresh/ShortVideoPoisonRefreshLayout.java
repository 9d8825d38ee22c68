/*
 * Swipe-refresh layout that installs a ShortVideoPoisonRefreshHeader in fixed refresh mode at
 * construction and passes the header's scale changes to one optional listener. Refresh can also be
 * switched off for good: after disableRefresh, every setEnabled call is ignored.
 */
package com.sankuai.meituan.shortvideo.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ShortVideoPoisonRefreshLayout extends ShortVideoSwipeRefreshLayout{

    private ScaleChangeListener scaleChangeListener;
    /**
     * Nothing in this class ever sets it back to false.
     */
    private boolean refreshDisabled = false;

    public interface ScaleChangeListener {
        void onScaleChanged(float scale);
    }

    public void setScaleChangeListener(ScaleChangeListener scaleChangeListener) {
        this.scaleChangeListener = scaleChangeListener;
    }

    public ShortVideoPoisonRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public ShortVideoPoisonRefreshLayout(Context context) {
        this(context, null);
    }

    void initHeader() {
        this.setRefreshMode(REFRESH_MODE_FIXED);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the header to the bottom, centred horizontally.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ShortVideoPoisonRefreshHeader refreshHeader = new ShortVideoPoisonRefreshHeader(getContext());
        // Set before the header is attached so that its state callbacks can reach
        // notifyScaleChanged.
        refreshHeader.setRefreshLayout(this);
        setHeaderView(refreshHeader, layoutParams);
    }

    public void notifyScaleChanged(float scale) {
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChanged(scale);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Once refreshDisabled is true, no caller can re-enable refresh.
        if(!refreshDisabled){
            super.setEnabled(enabled);
        }
    }

    public void disableRefresh() {
        // Must run before the flag is set; in the reverse order the guard would skip super and
        // leave refresh on.
        this.setEnabled(false);
        refreshDisabled = true;
    }

}
