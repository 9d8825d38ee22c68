package com.meituan.erp.widgets.navigation;

import android.view.View;

/**
 * 导航栏按钮点击回调：左侧两个(LL, LR)、右侧两个(RL, RR)与标题
 */
public interface OnTitleBarActionListener {

    void onLLClick(View view);

    void onLRClick(View view);

    void onRLClick(View view);

    void onRRClick(View view);

    /**
     * @param open 下拉标题当前是否展开
     */
    void onTitleClick(View view, boolean open);
}
