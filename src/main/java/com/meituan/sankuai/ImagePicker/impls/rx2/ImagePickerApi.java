/*
 * Declares the RxJava 2 entry points of the image picker, which RxImagePicker implements. Each
 * call returns an Observable of the picker outcome, and in that implementation nothing is shown
 * until the Observable is subscribed.
 */
package com.meituan.sankuai.ImagePicker.impls.rx2;

import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.PreviewImage;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public interface ImagePickerApi {



    Observable<SelectImageResult> takePhoto(ImageParams params);



    Observable<SelectImageResult> pickImages(ArrayList<ImageItem> imageItems, ImageParams params);



    /**
     * In RxImagePicker, the given tag replaces the generated one when the step is registered.
     */
    Observable<SelectImageResult> pickImagesWithTag(String tag, ArrayList<ImageItem> imageItems, ImageParams params);



    Observable<SelectImageResult> selectCardImage(ImageParams params);




    Observable<SelectImageResult> selectCardImage(List<ImageItem> imageItems, ImageParams params);



    Observable<SelectImageResult> selectImage(ImageParams params);



    Observable<SelectImageResult> selectImage(List<ImageItem> imageItems, ImageParams params);



    Observable<SelectImageResult> selectAndCropImage(ImageParams params);



    /**
     * In RxImagePicker, the selection is emitted only after every selected item that has a uri but
     * no clip uri has been cropped.
     */
    Observable<SelectImageResult> selectAndCropImages(List<ImageItem> imageItems, ImageParams params);



    Observable<PreviewImage> previewImage(PreviewImage previewImage, ImageParams params);



    Observable<SelectImageResult> selectImages(ImageParams params);




    Observable<SelectImageResult> selectImages(ArrayList<ImageItem> imageItems, ImageParams params);



    Observable<SelectImageResult> selectImagesWithTag(String tag, ArrayList<ImageItem> imageItems, ImageParams params);




    Observable<SelectImageResult> takePhotoWithCrop(ImageParams params);



    Observable<SelectImageResult> takePhotoWithCrop(ArrayList<ImageItem> imageItems, ImageParams params);



    /**
     * In RxImagePicker, a failed crop emits the item passed in instead of an error.
     */
    Observable<ImageItem> cropImage(ImageItem item, ImageParams params);
}
