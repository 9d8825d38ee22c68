/*
 * View callbacks that BaseFragment invokes after creating and destroying its view.
 */
package com.sankuai.erp.mstore.business.base.fragment;

public interface ViewLifecycle {
    void onViewReady();

    void onViewDestroyed();
}
