/*
 * Wraps a Glide request builder to load a URI, drawable resource or URL into one ImageView,
 * optionally cropped to a circle or given rounded corners. Callers get an instance from with() and
 * set setCircleCrop or setCornerRadius before calling a load method, since each load reads those
 * fields when it builds the request. The view is held weakly, so a load after it is collected does
 * nothing. The IfChanged variants keep the last requested key in a view tag and skip a repeat. The
 * listener attached to URI and URL loads blanks that tag on failure.
 */
package com.meituan.sankuai.ImagePicker.impls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.meituan.sankuai.cep.component.nativephotokit.R;

import java.lang.ref.WeakReference;

public class ImageLoader {
    private Context context;
    private RequestManager requestManager;
    private WeakReference<ImageView> targetRef;
    /**
     * Only whether this is positive matters; the value given to setCircleCrop is not used as a
     * size.
     */
    private int circleCrop; //圆形图片
    /**
     * In dp; RoundedCornersTransformation converts it with the system display density.
     */
    private int cornerRadius = 0;//图片圆角半径

    private ImageLoader(Context context, ImageView imageView, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
        this.targetRef = new WeakReference<ImageView>(imageView);
    }

    public static ImageLoader with(Context context, ImageView imageView) {
        // Glide.with(context) ties the requests to that context's lifecycle.
        return new ImageLoader(context, imageView, Glide.with(context));
    }

    /**
     * One stateless listener is shared by all instances, since it only reads the failing target.
     */
    private static ErrorTagResetListener requestListener = new ErrorTagResetListener();
    private static class ErrorTagResetListener implements RequestListener {
        @Override
        public boolean onException(
                Exception e,
                Object model,
                Target target,
                boolean first) {
            // On failure, a view that carries a load tag has it set to empty, so the next
            // IfChanged call with the same key no longer matches and reloads.
            if(target instanceof ViewTarget) {
                ViewTarget imageViewTarget = (ViewTarget)target;
                if(imageViewTarget.getView() instanceof ImageView) {
                    if (imageViewTarget.getView().getTag(R.id.id_image_load_image_tag) != null) {
                        imageViewTarget.getView().setTag(R.id.id_image_load_image_tag, "");
                    }
                }
            }
            // Returning false lets Glide go on with its normal failure handling, such as showing
            // the error drawable.
            return false;
        }

        @Override
        public boolean onResourceReady(
                Object resource, Object model, Target target, boolean first, boolean from) {
            // Returning false lets Glide set the resource on the target as usual.
            return false;
        }
    };

    /**
     * Checks and records in one step: on a miss, the new key is stored before any load starts.
     * Example: a view tagged "12" asked for "12" returns true and is skipped; asked for "34", it
     * is retagged "34" and returns false.
     */
    private boolean isSameImageTag(ImageView imageView, String tagValue) {
        // 防止图标相同而重复加载
        if (imageView.getTag(R.id.id_image_load_image_tag) != null && imageView.getTag(R.id.id_image_load_image_tag) instanceof String) {
            String imageTag = (String) imageView.getTag(R.id.id_image_load_image_tag);
            if (TextUtils.equals(imageTag, tagValue)) {
                return true;
            }
        }
        imageView.setTag(R.id.id_image_load_image_tag, tagValue);
        return false;
    }


    public void loadUri(Uri uri, int stubId, int requestW, int requestH) {
        ImageView imageView = targetRef.get();
        if (imageView == null)
            return;
        DrawableTypeRequest request = requestManager.load(uri);
        request.listener(requestListener);
        // A stub id of 0 means no placeholder or error drawable.
        if (stubId != 0) {
            request.placeholder(stubId)
                    .error(stubId);
        }

        // A later transform replaces centerCrop, so a circle crop or corner radius below wins.
        request.centerCrop();
        if (circleCrop > 0) {
            request.transform(new CircleCropTransformation(context));
        }

        // When both options are set, this later transform replaces the circle crop, so rounded
        // corners take effect.
        if (cornerRadius > 0) {
            request.transform(new RoundedCornersTransformation(context, cornerRadius));
        }

        // The size is forced only when both values are positive; otherwise Glide sizes from the
        // view.
        if (requestW > 0 && requestH > 0) {
            request.override(requestW, requestH);
        }

        // SOURCE caches the original data on disk rather than the transformed result.
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * 无占位图
     * @param drawableId
     * @param loadIfChanged
     */
    public void loadResourceIfChanged(int drawableId, boolean loadIfChanged) {
        // With the flag off, the tag is neither checked nor updated, so the load always runs.
        if (loadIfChanged) {
            ImageView imageView = targetRef.get();
            if (imageView == null)
                return;
            // The drawable id is compared as its decimal string.
            if (isSameImageTag(imageView, String.valueOf(drawableId)))
                return;
        }
        loadResource(drawableId);
    }

    public void loadResource(int drawableId) {
        ImageView imageView = targetRef.get();
        if (imageView == null)
            return;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        DrawableTypeRequest request = requestManager.load(drawableId);
        if (circleCrop > 0) {
            request.transform(new CircleCropTransformation(context));
        }

        if (cornerRadius > 0) {
            request.transform(new RoundedCornersTransformation(context, cornerRadius));
        }

        // MATCH_PARENT and WRAP_CONTENT are negative, so only fixed layout sizes are used as the
        // override.
        if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
            request.override(layoutParams.width, layoutParams.height);
        }

        request.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    public ImageLoader setCircleCrop(int sizeDP) {
        this.circleCrop = sizeDP;
        return this;
    }

    /**
     * Value in dp; 0 or less turns rounded corners off.
     */
    public ImageLoader setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }



    public void loadUrl(String url) {
        // Delegates with 0, meaning no placeholder, and skips the tag check.
        loadUrlWithPlaceholder(url, 0);
    }

    /**
     * 可以有占位图
     * @param loadIfChanged
     * @param defImage
     */
    public void loadUrlIfChanged(String url, int defImage, boolean loadIfChanged) {
        if (loadIfChanged) {
            ImageView imageView = targetRef.get();
            if (imageView == null) return ;
            // 优化图标显示，防止图标相同而重复加载
            if (isSameImageTag(imageView, url))
                return;
        }
        loadUrlWithPlaceholder(url, defImage);
    }

    public void loadUrlWithPlaceholder(String url, int defImage) {
        ImageView imageView = targetRef.get();
        if (imageView == null)
            return;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // An empty URL is passed to Glide as a null model instead of as a string to fetch.
        DrawableTypeRequest request = requestManager.load(TextUtils.isEmpty(url) ? null : url);
        request.listener(requestListener);
        if (defImage != 0) {//占位图
            request.placeholder(defImage)
                    .error(defImage);
        }
        if (circleCrop > 0) {
            request.transform(new CircleCropTransformation(context));
        }

        if (cornerRadius > 0) {
            request.transform(new RoundedCornersTransformation(context, cornerRadius));
        }

        if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
            request.override(layoutParams.width, layoutParams.height);
        }
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * Crops the bitmap to the largest centered square and paints it through a circular mask; the
     * requested output size is not used.
     */
    private class CircleCropTransformation extends BitmapTransformation {
        public CircleCropTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return cropCircle(pool, toTransform);
        }

        private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // Example: a 300 by 200 source gives size 200, x 50 and y 0, the middle 200 by 200
            // square.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // A pooled bitmap of the right size is reused when available, with a fresh one as
            // fallback.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The circle is centered and fills the square, so pixels outside it are not painted.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // The id is the Glide cache key; it carries no parameters, so every circle crop shares
            // one key.
            return getClass().getName();
        }
    }

    private class RoundedCornersTransformation extends BitmapTransformation {
        private float radius = 0f;

        public RoundedCornersTransformation(Context context, int cornerRadius) {
            super(context);
            // Converts dp to pixels with the system density: 8 dp at density 2.0 gives 16 pixels.
            radius = cornerRadius * Resources.getSystem().getDisplayMetrics().density;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap cropBitmap = null;
            try {
                // The source is first cut to the target aspect ratio; if that throws, the
                // uncropped bitmap is rounded instead.
                cropBitmap = centerCrop(toTransform, outWidth, outHeight);
            } catch (Throwable throwable) {
                Log.e("", "", throwable);
            }

            return roundCorners(pool, cropBitmap != null ? cropBitmap : toTransform);
        }

        //此方法，可以将一个方形的图片处理成四角圆角的效果
        private Bitmap roundCorners(BitmapPool pool, Bitmap bitmap) {
            if (bitmap == null)
                return null;
            Bitmap output = null; // 新建一张所需要的画布，准备绘制。
            try {
                output = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                if (output == null)
                    output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(output);
                Paint paint = new Paint();
                BitmapShader bitmapShader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
                paint.setShader(bitmapShader);
                paint.setAntiAlias(true);
                RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
                // The shader paints the bitmap only inside the rounded rectangle, leaving the
                // corners unpainted.
                canvas.drawRoundRect(rectF, radius, radius, paint);
            } catch (Throwable throwable) {
                Log.e("", "", throwable);
            }
            // If drawing fails, the unrounded input is returned rather than null.
            return output != null ? output : bitmap;
        }

        /**
         * Cuts the largest centered region with the target aspect ratio, at source resolution
         * rather than scaled. Example: a 400 by 300 source for a 100 by 100 target gives rw 1.0
         * and wh about 1.33, so newWidth is 300 and the crop is 300 by 300, starting at x 50.
         */
        private Bitmap centerCrop(Bitmap source, int width, int height) {
            Bitmap squared = null;
            float rw = (float) width / height;
            float wh = (float) source.getWidth() / source.getHeight();
            if (rw > wh) {
                int newHeight = source.getWidth() * height / width;
                squared = Bitmap.createBitmap(source, 0, (source.getHeight() - newHeight) / 2, source.getWidth(), newHeight);
            } else {
                int newWidth = source.getHeight() * width / height;
                squared = Bitmap.createBitmap(source, (source.getWidth() - newWidth) / 2, 0, newWidth, source.getHeight());
            }
            return squared;
        }

        @Override
        public String getId() {
            // Adding the rounded radius to the id gives each radius its own cache entry.
            return getClass().getName() + Math.round(radius);
        }
    }
}
