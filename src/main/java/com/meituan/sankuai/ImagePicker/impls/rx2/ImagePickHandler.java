/*
 * Picker step that opens ImagePickActivity for gallery selection and post-processes what comes
 * back. doExecute launches the activity with this step's tag. Results reach saveResult either
 * through onResult or, from a child step, through handleChildResult. On an RxJava io thread,
 * saveResult merges the source list held in images with the result. When no clip is needed it then
 * rotates, scales and optionally compresses or decodes the selection, and finally hands the result
 * to the base class's onResult.
 */
package com.meituan.sankuai.ImagePicker.impls.rx2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;
import com.meituan.sankuai.ImagePicker.views.ImagePickActivity;
import com.meituan.sankuai.cep.component.nativephotokit.utils.ListUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ImagePickHandler extends AbstractRxTask {

    private ArrayList<ImageItem> images;

    /**
     * 处理结果
     */
    @Override
    public void onResult(Object result) {
        // Unchecked cast: any result that is not a SelectImageResult throws ClassCastException
        // here, while null passes through to saveResult.
        saveResult((SelectImageResult) result);
    }

    @Override
    public void setSource(Object result) {
        setImages((ArrayList<ImageItem>) result);
    }

    @Override
    public Object getSource() {
        return getImageList();
    }

    /**
     * Package-private, so only code in this package can create this step; the params are kept by
     * the base class and read later by saveResult and handleChildResult.
     */
    ImagePickHandler(ImageParams params) {
        setParams(params);
    }


    @Override
    protected void doExecute() {
        Context context = ImagePickerImpl.getInstance().getEnvironment().getContext();
        // Without a context the step launches nothing and returns silently.
        if (context != null) {
            Intent intent = new Intent(context, ImagePickActivity.class);
            // Android requires NEW_TASK when startActivity is called from a context that is not an
            // Activity, and the environment's context may be one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("TAG", getTag());
            context.startActivity(intent);
        }
    }


    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
    }

    @Override
    public void handleChildResult(Object result) {
        // The base class sees every child result first, null included, before this override
        // filters it.
        super.handleChildResult(result);
        if (result == null) {
            return;
        }

        // For any maxNum other than 1 the child result is only logged and not saved, and null
        // params skip both branches.
        if (result instanceof SelectImageResult) {
            //单选时，拍照结果直接作为选择结果保存
            if (getParams() != null) {
                if (getParams().getMaxNum() == 1) {
                    saveResult((SelectImageResult) result);
                } else {
                    Log.w(logTag, "\u591a\u9009\u56fe\u7247\u65f6\uff0c\u62cd\u7167\u7ed3\u679c\u5f53\u6210\u4e00\u4e2a\u5df2\u9009\u9879\u8fdb\u884c\u5904\u7406");
                }
            }
        } else {
            // A non-null result of any other type is logged and dropped.
            Log.w(logTag, "\u672a\u5904\u7406\u5b50\u9879\u7ed3\u679c -> setChildResult : " + result);
        }
    }

    public ArrayList<ImageItem> getImageList() {
        return images;
    }


    public synchronized void saveResult(final SelectImageResult result) {
        Observable.create(new ObservableOnSubscribe<SelectImageResult>() {
            @Override
            public void subscribe(ObservableEmitter<SelectImageResult> e) throws Exception {
                // Only this handler merges the source list; the two camera handlers process the
                // result exactly as it arrives.
                processor.mergeSelected(images, result);
                //不需要裁剪时直接处理已选图片
                if (!getParams().isNeedClip() && result != null && !ListUtils.isEmpty(result.getSelectImageList())) {
                    processor.rotateImages(result.getSelectImageList());
                    processor.scaleImages(result.getSelectImageList());
                    // resultType 2 adds compressImages and 3 adds decodeBitmaps; 1 (the default) or
                    // any other value adds nothing.
                    if (getParams().getResultType() == 2){
                        processor.compressImages(result.getSelectImageList());
                    } else if (getParams().getResultType() == 3){
                        processor.decodeBitmaps(result.getSelectImageList());
                    }
                }
                // Calls the base class directly, because this.onResult would re-enter saveResult
                // and loop; it runs even when processing was skipped for clipping, a null result
                // or an empty list.
                ImagePickHandler.super.onResult(result);
                e.onComplete();
            }

        }).observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io()).subscribe();
    }
}
