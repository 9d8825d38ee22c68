/*
 * Abstract base for a pull-to-refresh header: it stores the metrics and scale values its host sets
 * and leaves all drawing to subclasses through onStateChanged. Subclasses receive one of the int
 * STATE_ codes there, read pullScale or scrollBackScale through the getters, and may call
 * refreshCompleteListener when a refresh finishes.
 */
package com.sankuai.meituan.shortvideo.widget.refresh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class ShortVideoHeaderView extends LinearLayout {
    /**
     * The state codes are plain ints, not an enum, so onStateChanged can receive any int; the
     * shown subclass reacts only to some of them and ignores the rest.
     */
    public static final int STATE_RESET = 0;
    public static final int STATE_PULL_DOWN = 1;
    public static final int STATE_RELEASE_TO_REFRESH = 2;
    public static final int STATE_RELEASING = 3;
    public static final int STATE_REFRESHING = 4;       // 刷新中
    public static final int STATE_COMPLETE = 5;         // 刷新结束
    public static final int STATE_SCROLL_BACK = 6;
    public static final int STATE_HOLD = 7;
    public static final int STATE_LOADING = 8;
    public static final int STATE_DONE = 9;

    /**
     * Unlike the other codes, STATE_CANCEL is protected, so only this package and subclasses can
     * use it.
     */
    protected static final int STATE_CANCEL = 10;

    /**
     * Stays null until setOnRefreshCompleteListener is called, so subclasses must null-check it
     * before calling, as the refresh header does on STATE_COMPLETE.
     */
    protected RefreshCompleteListener refreshCompleteListener;

    /**
     * Both stay 0 until setDragDistances is called; this class only stores them.
     */
    protected float refreshHeight = 0f;
    protected float dragDistance = 0f;
    /**
     * 下拉缩放比例
     */
    protected float pullScale = 0f;
    /**
     * 回弹缩放比例
     */
    protected float scrollBackScale = 0f;

    public ShortVideoHeaderView(Context context) {
        super(context);
    }

    public ShortVideoHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRefreshCompleteListener(RefreshCompleteListener listener) {
        this.refreshCompleteListener = listener;
    }

    public interface RefreshCompleteListener {
        void onRefreshComplete();
    }

    /**
     * 设置刷新高度和拖动距离
     */
    public void setDragDistances(float refreshViewHeight, float maxDragPxDistance) {
        this.refreshHeight = refreshViewHeight;
        this.dragDistance = maxDragPxDistance;
    }

    /**
     * 设置拉动时的缩放比例
     */
    public void setPullScale(float scalePullDown) {
        pullScale = scalePullDown;
    }

    /**
     * 设置回弹时的缩放比例
     */
    public void setScrollBackScale(float scaleScrollBack) {
        scrollBackScale = scaleScrollBack;
    }

    /**
     * 获取拉动时的缩放比例
     */
    public float getPullScale() {
        return pullScale;
    }

    /**
     * 获取回弹时的缩放比例
     */
    public float getScrollBackScale() {
        return scrollBackScale;
    }

    /**
     * 当刷新View状态发生改变
     */
    public abstract void onStateChanged(int state);

}
