/*
 * Marker with a default of false; full-screen pages override isFullScreen to return true.
 */
package com.sankuai.erp.mstore.business.base.fragment;

/**
 * 如果是浸入式体验的页面，需要标记true。
 * 类似主页等无需标题栏的特殊界面，建议功能也使用该标记
 * 如不需要状态栏和标题栏，需要子类重写该功能，并返回true
 *
 */
public interface FullScreenable {
    /**
     * 是否需要占用statusBar栏
     *
     * @return 该fragment是否需要独占statusBar栏
     */
    default boolean isFullScreen() {
        return false;
    }

}
