/*
 * Maps each PickerProvider request to a concrete step. Crop, default pick, camera and preview
 * create this package's task classes, and card camera builds TakeCardPhotoHandler from the rx2
 * package. Steps that need params get them through the constructor; the crop and preview steps
 * take none here.
 */
package com.meituan.sankuai.ImagePicker.impls.rx1;

import com.meituan.sankuai.ImagePicker.impls.PickerProvider;
import com.meituan.sankuai.ImagePicker.impls.rx2.TakeCardPhotoHandler;
import com.meituan.sankuai.ImagePicker.interfaces.PickerStep;
import com.meituan.sankuai.ImagePicker.model.ImageParams;

/**
 * RxJava 1.x 版本Task生产模块
 */
public class Rx1TaskFactory implements PickerProvider {

  @Override public PickerStep newCropPicker() {
    return new CropImageTask();
  }

  @Override public PickerStep newDefaultPickerWith(ImageParams params) {
    return new PickImageTask(params);
  }

  @Override public PickerStep newCameraPicker(ImageParams params) {
    return new TakePhotoTask(params);
  }

  @Override public PickerStep newPreviewPicker() {
    return new ImagePreviewTask();
  }

  @Override public PickerStep newCardCameraPicker(ImageParams params) {
    return new TakeCardPhotoHandler(params);
  }

  @Override public PickerStep newCardPicker(ImageParams params) {
    return null;
  }
}
