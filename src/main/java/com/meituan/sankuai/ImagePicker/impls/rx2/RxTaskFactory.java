package com.meituan.sankuai.ImagePicker.impls.rx2;

import com.meituan.sankuai.ImagePicker.impls.PickerProvider;
import com.meituan.sankuai.ImagePicker.interfaces.PickerStep;
import com.meituan.sankuai.ImagePicker.model.ImageParams;

/**
 * Go by the return types: the default picker is a crop task, the camera picker is a preview task,
 * the preview picker is a card photo handler, and the crop picker is a card pick task.
 */
public class RxTaskFactory implements PickerProvider {
    @Override
    public PickerStep newDefaultPicker() {
        return new CropImageTask();
    }

    @Override
    public PickerStep newDefaultPickerWith(ImageParams params) {
        return new ImagePickHandler(params);
    }

    @Override
    public PickerStep newMultiPicker(ImageParams params) {
        return new TakePhotoHandler(params);
    }

    @Override
    public PickerStep newCameraPicker() {
        return new PreviewImageTask();
    }

    @Override
    public PickerStep newPreviewPicker(ImageParams params) {
        return new TakeCardPhotoHandler(params);
    }

    @Override
    public PickerStep newCropPicker(ImageParams params) {
        return new CardImagePickTask(params);
    }
}
