package com.sankuai.erp.mstore.base.mvp.mvp;

/**
 * 标识MVP中View
 */
public interface MvpView {
}
