/*
 * Callback that receives the finished SelectImageResult of a pick.
 */
package com.meituan.sankuai.ImagePicker.interfaces;

import com.meituan.sankuai.ImagePicker.model.SelectImageResult;

public interface SelectResultListener {
    void onSelectResult(SelectImageResult result);
}
