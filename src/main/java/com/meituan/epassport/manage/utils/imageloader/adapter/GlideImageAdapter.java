/*
 * Builds image requests for ImageLoader around one pending request held in the request field. load
 * creates it from the loader set up in the constructor or in with, and each option method then
 * updates it. Without a prior load, isRequestReady logs an error and the option call does nothing.
 * into, readyCallback and resourceCallback hand the request off and then set the field to null
 * even when nothing was pending, so each image needs its own load. The stored context is passed to
 * the transforms and the cache calls.
 */
package com.meituan.epassport.manage.utils.imageloader.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.ac;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.m;
import com.meituan.epassport.manage.utils.imageloader.ImageConfig;
import com.meituan.epassport.manage.utils.imageloader.callback.LoadListener;
import com.meituan.epassport.manage.utils.imageloader.callback.ReadyCallback;
import com.meituan.epassport.manage.utils.imageloader.callback.ResourceCallback;
import com.meituan.epassport.manage.utils.imageloader.loader.StringStreamLoader;
import com.meituan.epassport.manage.utils.imageloader.transform.BaseTransform;
import com.meituan.epassport.manage.utils.imageloader.transform.BitmapTransform;
import com.meituan.epassport.manage.utils.imageloader.transform.CircleCropTransform;
import com.meituan.epassport.manage.utils.imageloader.transform.RotateTransform;
import com.meituan.epassport.manage.utils.imageloader.transform.RoundedCornerTransform;
import com.squareup.picasso.ae;
import com.squareup.picasso.af;
import com.squareup.picasso.h;
import com.squareup.picasso.p;
import com.squareup.picasso.q;
import com.squareup.picasso.s;
import com.squareup.picasso.u;
import com.squareup.picasso.w;

import java.io.InputStream;

/**
 * Description : 图片加载适配器
 */

public class GlideImageAdapter implements ImageAdapter {

    /**
     * Set in the constructor and replaced by with(); load checks it is non-null before creating a
     * request.
     */
    private p picasso;

    /**
     * Pending request: null before the first load and after each terminal call.
     */
    private ae request;

    private Context context;

    public GlideImageAdapter(Context context) {
        // The application context is kept because ImageLoader holds this adapter statically;
        // with() likewise keeps only the application context of the caller's context.
        this.context = context.getApplicationContext();
        m.b(context)
                .a(String.class, InputStream.class, new StringStreamLoader.Factory()); //添加String in InputStream 的解码器
        p.a(context,null);
        picasso = p.o(context);
    }

    @Override
    public ImageAdapter with(Context context) {
        this.context = context.getApplicationContext();
        picasso = p.o(this.context);
        return this;
    }

    @Override
    public ImageAdapter load(Object obj) {
        if (isPicassoReady()) {
            request = picasso.d(obj);
        }
        return this;
    }

    @Override
    public ImageAdapter resize(int width, int height) {
        if (isRequestReady()) {
            request = request.c(width, height);
        }
        return this;
    }

    @Override
    public ImageAdapter placeholder(int placeholderResId) {
        if (isRequestReady()) {
            // The same resource id is passed to both calls on the request.
            request = request.a(placeholderResId).b(placeholderResId);
        }
        return this;
    }

    @Override
    public ImageAdapter placeholder(Drawable placeholderDrawable) {
        if (isRequestReady()) {
            request.a(placeholderDrawable).b(placeholderDrawable);
        }
        return this;
    }

    @Override
    public ImageAdapter error(int errorResId) {
        if (isRequestReady()) {
            request.b(errorResId);
        }
        return this;
    }

    @Override
    public ImageAdapter error(Drawable errorDrawable) {
        if (isRequestReady()) {
            request.b(errorDrawable);
        }
        return this;
    }

    @Override
    public ImageAdapter scaleType(ImageView.ScaleType scaleType) {
        if (isRequestReady()) {
            // Only CENTER_INSIDE, FIT_CENTER and CENTER_CROP change the request; FIT_XY, CENTER,
            // MATRIX, FIT_START and FIT_END fall to default and leave it as it was.
            switch (scaleType) {
                case CENTER_INSIDE:
                    request = request.h();
                    break;
                case FIT_CENTER:
                    request = request.k();
                    break;
                case CENTER_CROP:
                    request = request.e();
                    break;
                default:
                    break;
            }
        }
        return this;
    }

    @Override
    public ImageAdapter priority(int priority) {
        if (isRequestReady()) {
            // Levels 0, 1 and 2 map to LOW, NORMAL and HIGH; any other value, such as 3 or -1,
            // maps to IMMEDIATE.
            switch (priority) {
                case 0:
                    request.a(p.f.LOW);
                    break;
                case 1:
                    request.a(p.f.NORMAL);
                    break;
                case 2:
                    request.a(p.f.HIGH);
                    break;
                default:
                    request.a(p.f.IMMEDIATE);
                    break;
            }
        }
        return this;
    }

    @Override
    @Deprecated
    public ImageAdapter transform(BitmapTransform transform) {
        // A BitmapTransform that is not a BaseTransform is skipped without any log message.
        if (isRequestReady() && transform instanceof BaseTransform) {
            request = request.a((BaseTransform) transform);

        }
        return this;
    }

    @Override
    public ImageAdapter setRadius(float arcDegrees) {
        if (isRequestReady()) {
            // The cast truncates toward zero, so 90.9 becomes 90 and -45.5 becomes -45 before
            // reaching RotateTransform.
            request = request.a(new RotateTransform(context, (int) arcDegrees));
        }
        return this;
    }

    @Deprecated
    @Override
    public ImageAdapter roundCorners(int cornerRadius) {
        if (isRequestReady()) {
            request = request.a(new RoundedCornerTransform(context, cornerRadius));
        }
        return this;
    }

    @Override
    public ImageAdapter cornerRadius(int cornerRadius) {

        // cornerRadius and roundCorners have the same effect: both add a RoundedCornerTransform
        // with the given radius.
        return roundCorners(cornerRadius);
    }

    @Override
    public ImageAdapter circleCrop() {
        if (isRequestReady()) {
            request = request.a(new CircleCropTransform(context));
        }
        return this;
    }

    @Override
    public void cancelRequest() {
        if (picasso != null) {
            picasso.c();
        }
    }

    @Override
    public void evict(int seconds) {
        // Skipped when either the loader or the context is missing; seconds is passed through
        // unchanged.
        if (picasso != null && context != null) {
            picasso.a(context, seconds);
        }
    }

    @Override
    public void clearMemory() {
        // Needs only the stored context and leaves the pending request alone, so it can be called
        // at any point in a chain.
        if (context != null) {
            m.b(context).l();
        }
    }

    @Override
    public ImageAdapter config(ImageConfig config) {
        // A null config is ignored. When memory caching is off and cross-fade is on, NONE is
        // passed first and RESULT second.
        if (isRequestReady() && config != null) {
            if (!config.isMemoryCacheEnabled()) {
                request.a(h.NONE);
            }

            if (config.isCrossFade()) {
                request.a(h.RESULT);
            }
        }
        return this;
    }

    @Override
    public ImageAdapter listener(LoadListener listener) {
        if (isRequestReady()) {
            // Both callbacks post the listener call through a Handler created on the thread where
            // the callback runs, so the listener runs later on that thread's Looper, which must
            // exist for new Handler() to succeed. The failure callback returns true and the
            // success callback returns false.
            request.a(new af() {

                @Override
                public boolean a(Exception e, Object o, boolean b) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadFailed(o, e);
                        }
                    });
                    return true;
                }

                @Override
                public boolean a(Object o, Object o2, boolean b, boolean isFirstResource) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadSuccess(o, o2);
                        }
                    });
                    return false;
                }
            });
        }
        return this;
    }

    @Override
    public void readyCallback(final ReadyCallback readyCallback) {
        if (isRequestReady()) {
            request.a(new u() {
                @Override
                public void onResourceReady(s target, p.d loadedFrom) {
                    super.onResourceReady(target, loadedFrom);
                    // onReady fires only for targets of type q or w, receiving b() or c()
                    // respectively; any other target gets no ready call, while failures always
                    // reach onFailed.
                    if (target instanceof q) {
                        readyCallback.onReady(((q) target).b());
                    } else if (target instanceof w) {
                        readyCallback.onReady(((w) target).c());
                    }

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    readyCallback.onFailed();
                }
            });
        }
        // Cleared even when no request was pending, so the next image must start again with load.
        request = null;
    }

    @Override
    public void resourceCallback(final ResourceCallback resourceCallback) {
        if (isRequestReady()) {
            request.a(new u() {
                @Override
                public void onResourceReady(s target, p.d loadedFrom) {
                    super.onResourceReady(target, loadedFrom);
                    // The raw target is handed on, unlike readyCallback, which unwraps it first.
                    resourceCallback.onResourceReady(target);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    resourceCallback.onFailed();
                }
            });
        }
        request = null;
    }

    @Override
    @ac
    public void into(ImageView target) {
        if (isRequestReady()) {
            request.a(target);
        }
        // Because the request is dropped here, a second into on the same chain only logs an error.
        request = null;
    }

    public static boolean isGif(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Case-insensitive suffix test: "a.GIF" gives true, "a.gif?size=2" gives false because the
        // query follows the extension, and null or empty gives false.
        return url.toLowerCase().endsWith(".gif");
    }

    /**
     * Both readiness checks log the misuse and return false instead of throwing, so a wrong call
     * order fails quietly.
     */
    private boolean isPicassoReady() {
        if (picasso == null) {
            Log.e("GlideImageAdapter", "IamgeLoader使用问题:请先调用with方法");
            return false;
        }
        return true;
    }

    private boolean isRequestReady() {
        if (request == null) {
            Log.e("GlideImageAdapter", "IamgeLoader使用问题:请先调用loadImage方法");
            return false;
        }
        return true;
    }
}
