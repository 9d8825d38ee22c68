/*
 * Runs the card-style selection step. doExecute opens CardImagePickActivity with the task's tag as
 * the TAG extra, and the selection returns through onResult, which hands it to emitCardResult.
 * That method merges the preselected items into the result and processes the images on an io
 * thread unless clipping is requested. It then emits through AbstractRxTask.onResult, which
 * completes the step.
 */
package com.meituan.sankuai.ImagePicker.impls.rx2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;
import com.meituan.sankuai.ImagePicker.views.CardImagePickActivity;
import com.meituan.sankuai.cep.component.nativephotokit.utils.ListUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CardImagePickTask extends AbstractRxTask {
    private ArrayList<ImageItem> items;

    @Override
    public void onResult(Object selectImageResult) {
        emitCardResult((SelectImageResult) selectImageResult);
    }

    @Override
    public void setSource(Object items) {
        setItems((ArrayList<ImageItem>)items);
    }

    @Override
    public Object getSource() {
        return getItems();
    }

    /**
     * Package-private. RxTaskFactory builds it with params, so processor exists before
     * emitCardResult runs.
     */
    CardImagePickTask(ImageParams params) {
        setParams(params);
    }

    @Override
    protected void doExecute() {
        Context context = ImagePickerImpl.getInstance().getEnvironment().getContext();
        // Without a context nothing opens, and the stream from execute stays open.
        if (context != null) {
            Intent intent = new Intent(context, CardImagePickActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("TAG", getTag());
            context.startActivity(intent);
        }
    }

    public void setItems(ArrayList<ImageItem> items) {
        this.items = items;
    }

    @Override
    public void handleChildResult(Object childResult) {
        super.handleChildResult(childResult);
        if (childResult != null) {
            if (childResult instanceof SelectImageResult) {
                if (getParams() != null) {
                    // With maxNum 1, a child's result ends the step directly. With larger limits
                    // it is only logged here.
                    if (getParams().getMaxNum() == 1) {
                        emitCardResult((SelectImageResult) childResult);
                    } else {
                        Log.w(logTag, "多选图片时，拍照结果当成一个已选项进行处理");
                    }
                }
            } else {
                Log.w(logTag, "未处理子项结果 -> setChildResult : " + childResult);
            }
        }
    }

    public ArrayList<ImageItem> getItems() {
        return items;
    }


    /**
     * The lock covers only building and subscribing. The body runs later on an io thread, so two
     * calls may overlap there.
     */
    public synchronized void emitCardResult(final SelectImageResult result) {
        Observable.create(new ObservableOnSubscribe<SelectImageResult>() {
                            @Override
                            public void subscribe(ObservableEmitter<SelectImageResult> emitter) throws Exception {
                                // Runs before the null check below, so mergeSelected also receives
                                // a null result. getParams() must not be null here.
                                processor.mergeSelected(items, result);
                                // With isNeedClip set, no processing happens here. resultType 2
                                // adds compression, 3 adds bitmap decoding, and other values stop
                                // after scaling.
                                if (!getParams().isNeedClip() && result != null && !ListUtils.isEmpty(result.getSelectImageList())) {
                                    processor.rotateImages(result.getSelectImageList());
                                    processor.scaleImages(result.getSelectImageList());
                                    if (getParams().getResultType() == 2) {
                                        processor.compressImages(result.getSelectImageList());
                                    } else if (getParams().getResultType() == 3) {
                                        processor.decodeBitmaps(result.getSelectImageList());
                                    }
                                }

                                // Must be super: this class's onResult calls emitCardResult, so
                                // calling onResult here would loop instead of emitting.
                                CardImagePickTask.super.onResult(result);

                                emitter.onComplete();
                            }
                })
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}
