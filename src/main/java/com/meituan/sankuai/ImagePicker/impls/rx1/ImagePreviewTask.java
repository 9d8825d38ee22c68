/*
 * Opens ImagePreviewActivity in a new task with the task tag, and holds the PreviewImage passed to
 * setSource.
 */
package com.meituan.sankuai.ImagePicker.impls.rx1;

import android.content.Context;
import android.content.Intent;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.model.PreviewImage;
import com.meituan.sankuai.ImagePicker.views.ImagePreviewActivity;

/**
 * 图片预览
 */
public class ImagePreviewTask extends AbstractRx1Task {

  /**
   * There is no onResult override, so preview results are emitted unchanged.
   */
  private PreviewImage item;

  /**
   * The cast means a source that is not a PreviewImage throws ClassCastException.
   */
  @Override public void setSource(Object result) {
    setItem((PreviewImage) result);
  }

  @Override public Object getSource() {
    return getItem();
  }

  @Override protected void onExecute() {
    Context context = ImagePickerImpl.getInstance().getEnvironment().getContext();
    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
    if (context != null) {
      Intent intent = new Intent(context, ImagePreviewActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("TAG", getTag());
      context.startActivity(intent);
    }
  }

  public PreviewImage getItem() {
    return item;
  }

  public void setItem(PreviewImage item) {
    this.item = item;
  }
}
