/*
 * Runs the gallery pick step. onExecute opens ImagePickActivity with the task tag. The
 * SelectImageResult it returns through onResult is merged with the previously selected items, then
 * rotated, scaled and optionally compressed or decoded on an io thread, and only then does the
 * base class emit it and complete. A child step's SelectImageResult reaches handleChildResult:
 * with a maximum of one image it is saved as this step's answer, and otherwise it only goes up the
 * chain.
 */
package com.meituan.sankuai.ImagePicker.impls.rx1;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;
import com.meituan.sankuai.ImagePicker.views.ImagePickActivity;
import com.meituan.sankuai.cep.component.nativephotokit.utils.ListUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 照片选择
 */
public class PickImageTask extends AbstractRx1Task {

  /**
   * Holds the previously selected images passed through setSource; saveSelectResult merges them
   * into each result.
   */
  private ArrayList<ImageItem> items;

  @Override public void onResult(Object result) {
    saveSelectResult((SelectImageResult) result);
  }

  @Override public void setSource(Object result) {
    setItems((ArrayList<ImageItem>) result);
  }

  @Override public Object getSource() {
    return getItems();
  }

  /**
   * Package-private, so Rx1TaskFactory builds it. Params are set at construction, so actions
   * exists before any result arrives.
   */
  PickImageTask(ImageParams params) {
    super();
    setParams(params);
  }

  @Override protected void onExecute() {
    Context context = ImagePickerImpl.getInstance().getEnvironment().getContext();
    if (context != null) {
      Intent intent = new Intent(context, ImagePickActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("TAG", getTag());
      context.startActivity(intent);
    }
  }

  public void setItems(ArrayList<ImageItem> items) {
    this.items = items;
  }

  /**
   * The super call forwards the child result to the parent first, so it always climbs the chain
   * even when this task also saves it.
   */
  @Override public void handleChildResult(Object childResult) {
    super.handleChildResult(childResult);
    if (childResult != null) {
      if (childResult instanceof SelectImageResult) {
        Log.i(logTag, "选择图片时，拍照完成 -> setChildResult : " + childResult);

        if (getParams() != null) {
          // With maxNum 1 a child result completes this step directly. For any other maxNum it is
          // only logged here.
          if (getParams().getMaxNum() == 1) {
            // 单选图片 拍照完成
            saveSelectResult((SelectImageResult) childResult);
          } else {
            Log.i(logTag, "多选图片时，拍照结果当成一个已选项进行处理");
          }
        }
      } else {
        Log.i(logTag, "未处理子项结果 -> setChildResult : " + childResult);
      }
    }
  }

  public ArrayList<ImageItem> getItems() {
    return items;
  }

  /**
   * Returns at once and works on an io thread. Merging runs for every result, even null. Image
   * processing is skipped when isNeedClip is true or the list is empty according to ListUtils.
   * Result type 2 compresses, type 3 decodes bitmaps, and other values only rotate and scale.
   */
  public synchronized void saveSelectResult(final SelectImageResult result) {
    Observable.create(new Observable.OnSubscribe<SelectImageResult>() {
      @Override public void call(Subscriber<? super SelectImageResult> subscriber) {
        actions.mergeSelected(items, result);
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
        // This calls super, because this class's onResult would re-enter saveSelectResult and
        // loop. A null result is still emitted.
        PickImageTask.super.onResult(result);
        subscriber.onCompleted();
      }
    }).observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe();
  }
}
