/*
 * Shows an image preview: doExecute opens ImagePreviewActivity with the task's tag as the TAG
 * extra when a context is available. onResult is not overridden, so whatever the preview reports
 * is emitted unchanged and the stream then completes. previewItem is held here only as the step's
 * source.
 */
package com.meituan.sankuai.ImagePicker.impls.rx2;

import android.content.Context;
import android.content.Intent;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.model.PreviewImage;
import com.meituan.sankuai.ImagePicker.views.ImagePreviewActivity;

public class PreviewImageTask extends AbstractRxTask {
    private PreviewImage previewItem;

    @Override
    public void setSource(Object item) {
        setPreviewItem((PreviewImage) item);
    }

    @Override
    public Object getSource() {
        return getPreviewItem();
    }

    @Override
    protected void doExecute() {
        Context context = ImagePickerImpl.getInstance().getEnvironment().getContext();
        if (context != null) {
            Intent intent = new Intent(context, ImagePreviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("TAG", getTag());
            context.startActivity(intent);
        }
    }

    public void setPreviewItem(PreviewImage previewItem) {
        this.previewItem = previewItem;
    }

    public PreviewImage getPreviewItem() {
        return previewItem;
    }
}
