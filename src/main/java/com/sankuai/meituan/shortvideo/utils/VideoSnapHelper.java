package com.sankuai.meituan.shortvideo.utils;

import android.support.annotation.af;
import android.support.annotation.ag;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ak;
import android.support.v7.widget.al;
import android.view.View;

/**
 * For a LinearLayoutManager it snaps to the child at the index from t() or to the one after it,
 * depending on how much of that child shows.
 */
public class VideoSnapHelper extends al {

    private ak horizontalHelper;
    private ak verticalHelper;

    @Override
    @ag
    public int[] a(RecyclerView.i layoutManager, View view) {
        // One entry per axis; an axis whose check fails stays 0, so there is no movement on it.
        int[] out = new int[2];
        if (layoutManager.h()) {
            out[0] = distanceToCenter(view, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        if (layoutManager.i()) {
            out[1] = distanceToCenter(view, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    private int distanceToCenter(View targetView, ak helper) {
        // Difference of the two helper values for the view; 0 means the view needs no shift.
        return helper.a(targetView) - helper.d();
    }

    /**
     * 找不到合适的SnapView时返回null，调用方需要做判空处理。
     */
    @Override
    @ag
    public View a(RecyclerView.i layoutManager) {

        // Only a LinearLayoutManager gets the custom choice; any other layout manager falls back
        // to the superclass.
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.h()) {
                return findSnapView(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                return findSnapView(layoutManager, getVerticalHelper(layoutManager));
            }
        }
        return super.a(layoutManager);
    }

    private View findSnapView(RecyclerView.i layoutManager, ak helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleChild = linearLayoutManager.t();
            View child = layoutManager.c(firstVisibleChild);
            if (child == null) {
                return null;
            }
            // The > 0 test rejects a zero-size child, since 0 >= 0 / 2 would pass on its own.
            // Integer division applies, e.g. 401 / 2 = 200.
            if (helper.b(child) >= helper.e(child) / 2 && helper.b(child) > 0) {
                //当前View有一半以上仍可见，吸附到该View
                return child;
            } else {
                if (linearLayoutManager.w() == layoutManager.U() - 1) {
                    //如果最后一个item完全可见 返回null
                    return null;
                }
                // The pre-increment picks the child right after the one just tested; that lookup
                // can also return null.
                return layoutManager.c(++firstVisibleChild);
            }
        }
        return super.a(layoutManager);
    }

    private ak getHorizontalHelper(@af RecyclerView.i layoutManager) {
        // Helpers are created once and cached, so they stay bound to the first layout manager
        // passed in.
        if (horizontalHelper == null) {
            horizontalHelper = ak.a(layoutManager);
        }
        return horizontalHelper;
    }

    private ak getVerticalHelper(RecyclerView.i layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = ak.b(layoutManager);
        }
        return verticalHelper;
    }
}
