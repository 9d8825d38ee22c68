/*
 * Declares the image-loading steps ImageLoader forwards to. In GlideImageAdapter, with and load
 * set up a request, the methods returning ImageAdapter adjust it and can be chained, and into,
 * readyCallback and resourceCallback finish it. cancelRequest, evict and clearMemory act on the
 * loader or its caches rather than on the pending request.
 */
package com.meituan.epassport.manage.utils.imageloader.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.p;
import android.widget.ImageView;

import com.meituan.epassport.manage.utils.imageloader.ImageConfig;
import com.meituan.epassport.manage.utils.imageloader.ImagePriority;
import com.meituan.epassport.manage.utils.imageloader.callback.LoadListener;
import com.meituan.epassport.manage.utils.imageloader.callback.ReadyCallback;
import com.meituan.epassport.manage.utils.imageloader.callback.ResourceCallback;
import com.meituan.epassport.manage.utils.imageloader.transform.BitmapTransform;

/**
 * Description : 图片加载适配器
 */

public interface ImageAdapter {
    ImageAdapter with(Context context);

    ImageAdapter load(Object obj);

    ImageAdapter resize(int width, int height);

    ImageAdapter placeholder(@p int placeholderResId);

    ImageAdapter placeholder(Drawable placeholderDrawable);

    ImageAdapter error(@p int errorResId);

    ImageAdapter error(Drawable errorDrawable);

    ImageAdapter scaleType(ImageView.ScaleType scaleType);

    /**
     * Accepted values are those of ImagePriority.Level; the Glide implementation treats anything
     * outside 0 to 2 as its highest level.
     */
    ImageAdapter priority(@ImagePriority.Level int priority);

    ImageAdapter transform(BitmapTransform transform);

    ImageAdapter setRadius(float arcDegrees);

    @Deprecated
    ImageAdapter roundCorners(int cornerRadius);

    ImageAdapter cornerRadius(int cornerRadius);

    ImageAdapter circleCrop();

    void cancelRequest();

    void evict(int seconds);

    void clearMemory();

    /**
     * Returns an ImageAdapter so it can sit inside a chain, as ImageLoader.load2 calls it right
     * after load.
     */
    ImageAdapter config(ImageConfig config);

    ImageAdapter listener(LoadListener listener);

    void readyCallback(ReadyCallback readyCallback);

    void resourceCallback(ResourceCallback resourceCallback);

    void into(ImageView target);
}
