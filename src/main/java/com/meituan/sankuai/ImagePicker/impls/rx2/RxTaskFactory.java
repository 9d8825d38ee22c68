/*
 * Each call returns a new task instance. The selection and camera kinds receive their ImageParams
 * through the constructor. The crop and preview tasks are built without params, so their processor
 * stays null until setParams is called.
 */
package com.meituan.sankuai.ImagePicker.impls.rx2;

import com.meituan.sankuai.ImagePicker.impls.PickerProvider;
import com.meituan.sankuai.ImagePicker.interfaces.PickerStep;
import com.meituan.sankuai.ImagePicker.model.ImageParams;

/**
 * RxJava 2.x 版本Task生产模块: one task kind per PickerProvider method.
 */
public class RxTaskFactory implements PickerProvider {
    @Override
    public PickerStep newCropPicker() {
        return new CropImageTask();
    }

    @Override
    public PickerStep newDefaultPickerWith(ImageParams params) {
        return new ImagePickHandler(params);
    }

    @Override
    public PickerStep newCameraPicker(ImageParams params) {
        return new TakePhotoHandler(params);
    }

    @Override
    public PickerStep newPreviewPicker() {
        return new PreviewImageTask();
    }

    @Override
    public PickerStep newCardCameraPicker(ImageParams params) {
        return new TakeCardPhotoHandler(params);
    }

    @Override
    public PickerStep newCardPicker(ImageParams params) {
        return new CardImagePickTask(params);
    }
}
