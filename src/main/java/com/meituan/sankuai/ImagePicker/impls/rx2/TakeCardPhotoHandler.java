/*
 * Picker step that opens TakeCardPhotoActivity and post-processes the pictures it gets back.
 * doExecute launches the activity with this step's tag, plus a from_pick flag when the step hangs
 * under a parent. A result given to onResult goes straight to saveResult. On an RxJava io thread,
 * saveResult rotates and scales the selected images and applies the resultType step when no clip
 * is needed, then passes the result to the base class's onResult. Unlike ImagePickHandler, it does
 * not merge the images source into the result.
 */
package com.meituan.sankuai.ImagePicker.impls.rx2;

import android.content.Context;
import android.content.Intent;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.interfaces.PickerStep;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;
import com.meituan.sankuai.ImagePicker.views.TakeCardPhotoActivity;
import com.meituan.sankuai.cep.component.nativephotokit.utils.ListUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class TakeCardPhotoHandler extends AbstractRxTask {

    private ArrayList<ImageItem> images;

    /**
     * 处理结果
     */
    @Override
    public void onResult(Object result) {
        // Unchecked cast: a result that is not a SelectImageResult throws ClassCastException,
        // while null passes on to saveResult.
        saveResult((SelectImageResult) result);
    }

    @Override
    public void setSource(Object result) {
        // Stores the source list only; saveResult never reads it, and it is exposed through
        // getSource and getImageList.
        setImages((ArrayList<ImageItem>) result);
    }

    @Override
    public Object getSource() {
        return getImageList();
    }

    public TakeCardPhotoHandler(ImageParams params) {
        setParams(params);
    }


    @Override
    protected void doExecute() {
        Context context = ImagePickerImpl.getInstance().getEnvironment().getContext();
        // A null context skips the launch silently.
        if (context != null) {
            Intent intent = new Intent(context, TakeCardPhotoActivity.class);
            // Android requires this flag when starting an activity from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("TAG", getTag());
            PickerStep step = getParentStep();
            // from_pick is added only when a parent step exists; otherwise the extra is absent.
            if (step != null) {
                intent.putExtra("from_pick", true);
            }
            context.startActivity(intent);
        }
    }


    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
    }


    public ArrayList<ImageItem> getImageList() {
        return images;
    }


    public synchronized void saveResult(final SelectImageResult result) {
        Observable.create(new ObservableOnSubscribe<SelectImageResult>() {
            @Override
            public void subscribe(ObservableEmitter<SelectImageResult> e) throws Exception {
                //不需要裁剪时直接处理已选图片
                if (!getParams().isNeedClip() && result != null && !ListUtils.isEmpty(result.getSelectImageList())) {
                    processor.rotateImages(result.getSelectImageList());
                    processor.scaleImages(result.getSelectImageList());
                    // resultType 2 adds compressImages, 3 adds decodeBitmaps, any other value
                    // nothing.
                    if (getParams().getResultType() == 2){
                        processor.compressImages(result.getSelectImageList());
                    } else if (getParams().getResultType() == 3){
                        processor.decodeBitmaps(result.getSelectImageList());
                    }
                }
                // Uses super.onResult, not onResult, because the override here would call
                // saveResult again; it runs even when processing is skipped.
                TakeCardPhotoHandler.super.onResult(result);
                e.onComplete();
            }

        }).observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io()).subscribe();
    }
}
