/*
 * Runs an image pick or crop through the picker library's RxJava service and reports the outcome
 * to a callback. select either goes straight to selectByMode with a given mode, or first shows the
 * library's mode dialog, whose choice also lands in selectByMode. That method maps the mode and
 * the params' clip flag to one picker call. selectDefault and cropImage skip the mode step.
 * Failures never reach a callback as an exception: selection reports null, and cropping hands back
 * the uncropped item.
 */
package com.sankuai.erp.mstore.business.imgpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.impls.rx2.ImagePickerApi;
import com.meituan.sankuai.ImagePicker.interfaces.ModeSelectListener;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ImagePickerHelper {

    /**
     * 弹出模式选择弹窗，先选择模式，在从选定的模式里面完成图片选取工作
     *
     * @param context  上下文
     * @param params   选择图片参数项
     * @param callback 响应回调
     */
    public static void pickWithModeSelection(@NonNull Context context, @NonNull ImageParams params, @NonNull final SelectCallback callback) {
        // The listener is called back with the chosen mode later, so this method returns before
        // anything is picked.
        ImagePickerImpl.getInstance().startPicker(context, new ModeSelectListener() {
            @Override
            public void onModeSelected(int mode) {
                selectByMode(mode, params, callback);
            }
        });
    }

    public static void select(@NonNull Context context, int defaultSelectMode, @NonNull final ImageParams params, @NonNull final SelectCallback callback) {
        // Zero or a negative mode opens the mode dialog; any positive value is passed through as
        // is. For example, 1 picks with or without a crop depending on params.isNeedClip().
        if (defaultSelectMode > 0) {
            // 直接从相册、或者拍照选取速传
            selectByMode(defaultSelectMode, params, callback);
        } else {
            // 弹出模式选择
            pickWithModeSelection(context, params, callback);
        }
    }

    @SuppressLint("CheckResult")
    private static void selectByMode(int mode, @NonNull final ImageParams params, @NonNull final SelectCallback callback) {
        // Modes 1 and 2 split on params.isNeedClip(); modes 16 and 8 both use selectCardImage.
        ImagePickerApi pickerApi = ImagePickerImpl.getInstance().getRx2Service();
        Observable<SelectImageResult> obx = null;
        if (1 == mode) {
            if (params.isNeedClip()) {
                obx = pickerApi.selectAndCropImage(params);
            } else {
                obx = pickerApi.selectImage(params);
            }
        } else if (2 == mode) {
            if (params.isNeedClip()) {
                obx = pickerApi.takePhotoWithCrop(params);
            } else {
                obx = pickerApi.selectImages(params);
            }
        } else if (16 == mode) {
            obx = pickerApi.selectCardImage(params);
        } else if (8 == mode) {
            obx = pickerApi.selectCardImage(params);
        }
        // A mode other than 1, 2, 8 or 16 leaves obx null, and the method returns without ever
        // calling the callback.
        if (null == obx) {
            return;
        }
        // A picker left without a choice completes empty: the callback gets a result with no images.
        obx.defaultIfEmpty(new SelectImageResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        deliver((SelectImageResult) o);
                    }

                    // Runs on the Android main thread because of observeOn above, so the callback
                    // may touch views.
                    public void deliver(SelectImageResult resultItem) throws Exception {
                        callback.onSelected(resultItem);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        deliverError((Throwable) o);
                    }

                    public void deliverError(Throwable error) throws Exception {
                        // The error is dropped; null is how the callback learns the pick failed,
                        // as opposed to the empty result of a pick that completes without a
                        // choice.
                        callback.onSelected(null);
                    }
                });

    }

    /**
     * Picks through the same single-image calls as mode 1, but with no mode dialog and no context.
     */
    public static void selectDefault(@NonNull final ImageParams params, @NonNull final SelectCallback callback) {
        ImagePickerApi pickerApi = ImagePickerImpl.getInstance().getRx2Service();
        Observable<SelectImageResult> obx;
        if (params.isNeedClip()) {
            obx = pickerApi.selectAndCropImage(params);
        } else {
            obx = pickerApi.selectImage(params);
        }
        // Unlike selectByMode, results and errors are delivered on an io thread, so a callback
        // that touches views must switch to the main thread itself.
        obx.defaultIfEmpty(new SelectImageResult())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        deliver((SelectImageResult) o);
                    }

                    public void deliver(SelectImageResult resultItem) throws Exception {
                        callback.onSelected(resultItem);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        deliverError((Throwable) o);
                    }

                    public void deliverError(Throwable error) throws Exception {
                        // Same failure contract as selectByMode: the error is dropped and the
                        // callback gets null.
                        callback.onSelected(null);
                    }
                });
    }


    /**
     * On error the callback receives the original, uncropped imageItem instead of an exception;
     * both outcomes arrive on an io thread.
     */
    @SuppressLint("CheckResult")
    public static void cropImage(@NonNull final ImageItem imageItem, @NonNull final ImageParams params, @NonNull final CropCallback cropCallback) {
        ImagePickerImpl.getInstance().getRx2Service()
                .cropImage(imageItem, params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(cropCallback::onCropped, throwable -> cropCallback.onCropped(imageItem));
    }
}
