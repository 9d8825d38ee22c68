/*
 * Handles a single-image crop step. onExecute processes a GIF item at once and otherwise opens
 * CropImageActivity with the task tag; the item that comes back through onResult is then scaled
 * and, depending on the params' result type, compressed or decoded on an io thread. Only after
 * that does the base class emit it and complete.
 */
package com.meituan.sankuai.ImagePicker.impls.rx1;

import android.content.Context;
import android.content.Intent;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;
import com.meituan.sankuai.ImagePicker.views.CropImageActivity;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 图片裁剪
 */
public class CropImageTask extends AbstractRx1Task {

  private ImageItem item;

  @Override public void onResult(Object result) {
    cropImage((ImageItem) result);
  }

  @Override public void setSource(Object result) {
    setItem((ImageItem) result);
  }

  @Override public Object getSource() {
    return getItem();
  }

  public ImageItem getItem() {
    return item;
  }

  public void setItem(ImageItem item) {
    this.item = item;
  }

  /**
   * GIF items skip the crop screen entirely. With a null context no activity starts, and the step
   * waits for an onResult call.
   */
  @Override protected void onExecute() {
    if (actions.isGif(item)) {
      cropImage(item);
    } else {
      Context context = ImagePickerImpl.getInstance().getEnvironment().getContext();
      if (context != null) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The TAG extra carries getTag(), which ties the started activity to this task.
        intent.putExtra("TAG", getTag());
        context.startActivity(intent);
      }
    }
  }

  /**
   * Returns at once and works on an io thread. A null item skips processing but is still emitted.
   * Result type 2 compresses, type 3 decodes a bitmap, and any other value only scales.
   */
  public synchronized void cropImage(final ImageItem item) {
    Observable.create(new Observable.OnSubscribe<SelectImageResult>() {
      @Override public void call(Subscriber<? super SelectImageResult> subscriber) {
        if (item != null) {
          actions.scaleImage(item);
          if (getParams().getResultType() == 2) {
            actions.compressImage(item);
          } else if (getParams().getResultType() == 3) {
            actions.decodeBitmap(item);
          }
        }
        // This calls super, because this class's onResult would re-enter cropImage and loop.
        CropImageTask.super.onResult(item);
        subscriber.onCompleted();
      }
    }).observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe();
  }
}
