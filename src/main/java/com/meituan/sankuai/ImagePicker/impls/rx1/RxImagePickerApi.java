package com.meituan.sankuai.ImagePicker.impls.rx1;

import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.PreviewImage;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 图片处理RxJava Api
 */
public interface RxImagePickerApi {

  /**
   * 从本地选择图片
   */
  Observable<SelectImageResult> selectImage(ImageParams params);

  /**
   * 从本地选择图片，可传入已选图片
   */
  Observable<SelectImageResult> selectImages(List<ImageItem> selectedItems, ImageParams params);

  /**
   * 从本地选择图片并裁剪
   */
  Observable<SelectImageResult> selectAndCropImage(ImageParams params);

  /**
   * 从本地选择图片并裁剪，可传入已选图片
   */
  Observable<SelectImageResult> selectAndCropImages(List<ImageItem> selectedItems,
                                                    ImageParams params);

  /**
   * 从本地选取（拍照 || 相册）
   */
  Observable<SelectImageResult> takePhoto(ImageParams params);

  /**
   * (拍照 || 相册) + 裁剪
   */
  Observable<SelectImageResult> takePhotoAndCrop(ImageParams params);

  /**
   * 从本地选取（拍照 || 相册），可传入已选图片
   */
  Observable<SelectImageResult> pickImages(ArrayList<ImageItem> selectedItems,
                                           ImageParams params);

  /**
   * (拍照 || 相册) + 裁剪，可传入已选图片
   */
  Observable<SelectImageResult> takePhotoWithCrop(ArrayList<ImageItem> compressImgs,
                                                       ImageParams imageParams);

  /**
   * 裁剪单张图片
   */
  Observable<ImageItem> cropImage(ImageItem item, ImageParams params);

  /**
   * 图片预览
   */
  Observable<PreviewImage> previewImage(PreviewImage item, ImageParams params);

  /**
   * 以指定 tag 从本地选取（拍照 || 相册）
   */
  Observable<SelectImageResult> startTaggedPick(String tag,
                                                ArrayList<ImageItem> selectedItems,
                                                ImageParams params);
}
