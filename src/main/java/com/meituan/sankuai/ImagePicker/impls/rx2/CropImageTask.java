/*
 * Crops one image and delivers it. doExecute sends GIFs straight to cropAndEmit and opens
 * CropImageActivity, with the task's tag as the TAG extra, for all other images. The activity's
 * outcome reaches onResult, which also routes through cropAndEmit. There the item is scaled on an
 * io thread and, depending on resultType, compressed or decoded, then emitted through
 * AbstractRxTask.onResult.
 */
package com.meituan.sankuai.ImagePicker.impls.rx2;

import android.content.Context;
import android.content.Intent;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.views.CropImageActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class CropImageTask extends AbstractRxTask {
    private ImageItem imageItem;

    @Override
    public void onResult(Object item) {
        cropAndEmit((ImageItem) item);
    }

    @Override
    public void setSource(Object item) {
        setImageItem((ImageItem)item);
    }

    @Override
    public Object getSource() {
        return getImageItem();
    }

    public ImageItem getImageItem() {
        return imageItem;
    }

    public void setImageItem(ImageItem imageItem) {
        this.imageItem = imageItem;
    }

    @Override
    protected void doExecute() {
        // processor comes from setParams. The factory creates this task without params, so
        // setParams must run before execute is subscribed.
        if (processor.isGif(imageItem)) {
            cropAndEmit(imageItem);
        } else {
            Context context = ImagePickerImpl.getInstance().getEnvironment().getContext();
            if (context != null) {
                Intent intent = new Intent(context, CropImageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("TAG", getTag());
                context.startActivity(intent);
            }
        }
    }

    public synchronized  void cropAndEmit(final ImageItem item) {
        Observable.create(new ObservableOnSubscribe<ImageItem>() {
                            @Override
                            public void subscribe(ObservableEmitter<ImageItem> emitter)
                                    throws Exception {

                                // A null item skips processing but is still passed to onResult.
                                if(item != null) {
                                    processor.scaleImage(item);
                                    if (getParams().getResultType() == 2) {
                                        processor.compressImage(item);
                                    } else if (getParams().getResultType() == 3) {
                                        processor.decodeBitmap(item);
                                    }
                                }

                                // Must be super: this class's onResult calls cropAndEmit, so
                                // calling onResult here would recurse without end.
                                CropImageTask.super.onResult(item);

                                emitter.onComplete();
                            }
                }).observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}
