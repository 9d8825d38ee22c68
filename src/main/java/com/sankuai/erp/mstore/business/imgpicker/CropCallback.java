package com.sankuai.erp.mstore.business.imgpicker;

import com.meituan.sankuai.ImagePicker.model.ImageItem;

/**
 * 裁剪结束后的回调
 */
public interface CropCallback {
    /**
     * callback.
     *
     * @param item 裁剪后，该ImageiItem为裁剪后的效果
     */
    void onCropped(ImageItem item);
}
