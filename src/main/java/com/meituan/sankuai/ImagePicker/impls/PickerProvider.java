/*
 * Declares the six builders PickerFactory calls to get a PickerStep for each picker mode; preview
 * and crop take no parameters because the factory sets them on the returned step.
 */
package com.meituan.sankuai.ImagePicker.impls;

import com.meituan.sankuai.ImagePicker.interfaces.PickerStep;
import com.meituan.sankuai.ImagePicker.model.ImageParams;

public interface PickerProvider {

    public PickerStep newCropPicker(); // 默认裁剪，图片处理分发总入口

    public PickerStep newDefaultPickerWith(ImageParams config); // 默认，直接带运行配置

    public PickerStep newPreviewPicker(); // 默认预览，图片处理分发总入口

    public PickerStep newCardPicker(ImageParams config); // 证件照选择，图片处理分发总入口

    public PickerStep newCameraPicker(ImageParams config); // 默认拍照，图片处理分发总入口

    public PickerStep newCardCameraPicker(ImageParams config); // 证件照拍照，图片处理分发总入口

}
