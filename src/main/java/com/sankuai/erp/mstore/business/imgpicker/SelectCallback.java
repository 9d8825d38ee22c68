/*
 * Receives a pick result; ImagePickerHelper passes null when the pick fails.
 */
package com.sankuai.erp.mstore.business.imgpicker;

import com.meituan.sankuai.ImagePicker.model.SelectImageResult;

public interface SelectCallback {
    void onSelected(SelectImageResult pickedImage);
}
