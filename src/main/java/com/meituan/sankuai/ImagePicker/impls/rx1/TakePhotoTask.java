/*
 * Runs the camera step. onExecute opens TakePhotoActivity with the task tag. The SelectImageResult
 * reported through onResult is rotated, scaled and optionally compressed or decoded on an io
 * thread, and only then does the base class emit it and complete. Unlike PickImageTask, no
 * previously selected items are merged in; items is only stored and returned as the source.
 */
package com.meituan.sankuai.ImagePicker.impls.rx1;

import android.content.Context;
import android.content.Intent;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;
import com.meituan.sankuai.ImagePicker.views.TakePhotoActivity;
import com.meituan.sankuai.cep.component.nativephotokit.utils.ListUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 照片选择 + 拍照
 */
public class TakePhotoTask extends AbstractRx1Task {

  private ArrayList<ImageItem> items;

  @Override public void onResult(Object result) {
    saveTakenPhoto((SelectImageResult) result);
  }

  @Override public void setSource(Object result) {
    setItems((ArrayList<ImageItem>) result);
  }

  @Override public Object getSource() {
    return getItems();
  }

  /**
   * Params are set in the constructor, so actions is ready before any result arrives.
   */
  public TakePhotoTask(ImageParams params) {
    super();
    setParams(params);
  }

  /**
   * from_pick is sent only when getParentStep, the parent field, is set. That happens when this
   * task is appended under another step through addStep.
   */
  @Override protected void onExecute() {
    Context context = ImagePickerImpl.getInstance().getEnvironment().getContext();
    if (context != null) {
      Intent intent = new Intent(context, TakePhotoActivity.class);
      // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("TAG", getTag());
      if (getParentStep() != null) {
        intent.putExtra("from_pick", true);
      }
      context.startActivity(intent);
    }
  }

  public void setItems(ArrayList<ImageItem> items) {
    this.items = items;
  }

  public ArrayList<ImageItem> getItems() {
    return items;
  }

  /**
   * Returns at once and works on an io thread. Processing is skipped when isNeedClip is true, the
   * result is null or its list is empty, and the result is emitted in every case. Result type 2
   * compresses, type 3 decodes bitmaps, and other values only rotate and scale.
   */
  public synchronized void saveTakenPhoto(final SelectImageResult result) {
    Observable.create(new Observable.OnSubscribe<SelectImageResult>() {
      @Override public void call(Subscriber<? super SelectImageResult> subscriber) {
        if (!getParams().isNeedClip() && result != null
                && !ListUtils.isEmpty(result.getSelectImageList())) {
          actions.rotateImages(result.getSelectImageList());
          actions.scaleImages(result.getSelectImageList());
          if (getParams().getResultType() == 2) {
            actions.compressImages(result.getSelectImageList());
          } else if (getParams().getResultType() == 3) {
            actions.decodeBitmaps(result.getSelectImageList());
          }
        }
        // This calls super, because this class's onResult would re-enter saveTakenPhoto and loop.
        TakePhotoTask.super.onResult(result);
        subscriber.onCompleted();
      }
    }).observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe();
  }
}
