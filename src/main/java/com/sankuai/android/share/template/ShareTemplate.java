/*
 * Base for share-card templates that turn a bean plus a downloaded image into one bitmap. The
 * constructor stores the context and calls initViews. A subclass's loadImage fetches the image
 * into a BitmapLoadCallback, which calls bindData on success, or onFailed on failure, only while
 * the context is a live Activity. bindData usually renders its layout with createViewBitmap and
 * hands the result to TemplateCallback.
 */
package com.sankuai.android.share.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public abstract class ShareTemplate {
    protected Context context;

    /**
     * initViews runs here, before the subclass constructor body and its field initializers, so
     * subclasses must not rely on their own state inside it. Because the constructor is
     * package-private, only classes in this package can extend the template.
     */
    ShareTemplate(Context context) {
        this.context = context;
        initViews();
    }

    protected abstract void initViews();

    protected abstract void bindData(MiniProgramBaseBean data, Bitmap bitmap, TemplateCallback callback);

    public abstract void loadImage(MiniProgramBaseBean data, TemplateCallback callback);

    /**
     * 可见view转化成Bitmap
     *
     * @param view 可见view
     * @return Bitmap
     */
    Bitmap createViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);

        // UNSPECIFIED lets the layout take its natural size, and layout() sets the bounds, because
        // getWidth and getHeight stay 0 until a view is laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();

        // ARGB_4444 uses half the memory of ARGB_8888, at the cost of lower color depth in the
        // shared image.
        Bitmap viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(viewBitmap);
        view.draw(canvas);
        return viewBitmap;
    }

    class BitmapLoadCallback implements Target {
        private MiniProgramBaseBean bean;
        private TemplateCallback callback;

        public BitmapLoadCallback(MiniProgramBaseBean bean, TemplateCallback callback) {
            this.bean = bean;
            this.callback = callback;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The result is dropped when the context is not an Activity or is finishing, so in
            // that case the callback is never called.
            if (context == null || !(context instanceof Activity)
                    || ((Activity) context).isFinishing()) {
                return;
            }
            bindData(bean, bitmap, callback);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            if (context == null || !(context instanceof Activity)
                    || ((Activity) context).isFinishing()) {
                return;
            }
            // A failed download calls onFailed rather than handing back any image.
            callback.onFailed();
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    }

    public interface TemplateCallback {
        void onBitmapReady(Bitmap bitmap);

        void onFailed();
    }
}
