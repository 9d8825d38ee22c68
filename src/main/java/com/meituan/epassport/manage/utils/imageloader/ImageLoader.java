/*
 * Routes image-loading calls through one ImageAdapter kept in a static field, which defaults to a
 * GlideImageAdapter on the application context when init has not supplied one. Callers chain with,
 * load, option calls and a terminal call such as into. Most option methods forward to the adapter
 * and return the loader, so the chain stays on this facade. load goes through load2, which applies
 * the static config after each load, so a later init changes the config of later loads. Because
 * the adapter is static, all callers share whatever pending request state it holds, so chains must
 * not interleave across threads.
 */
package com.meituan.epassport.manage.utils.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.p;
import android.widget.ImageView;

import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.manage.utils.imageloader.adapter.GlideImageAdapter;
import com.meituan.epassport.manage.utils.imageloader.adapter.ImageAdapter;
import com.meituan.epassport.manage.utils.imageloader.callback.LoadListener;
import com.meituan.epassport.manage.utils.imageloader.callback.ReadyCallback;
import com.meituan.epassport.manage.utils.imageloader.callback.ResourceCallback;
import com.meituan.epassport.manage.utils.imageloader.transform.BitmapTransform;

/**
 * 图片加载工具类
 */
public class ImageLoader implements ImageAdapter {

    public static ImageConfig config;
    private static ImageAdapter adapter; //接口多态+单例 => imageadapterImp

    /**
     * Call this before the first getInstance() so no default adapter is built; a null adapter
     * throws NullPointerException, while a null config is stored unchanged.
     */
    public static void init(ImageConfig config, ImageAdapter adapter) {
        if (adapter == null) {
            throw new NullPointerException("imageAdapter can not be null");
        }
        ImageLoader.config = config;
        ImageLoader.adapter = adapter;
    }

    @Override
    public ImageAdapter resize(int width, int height) {
        return override(width, height);
    }

    @Override
    public ImageAdapter load(Object obj) {
        return load2(obj);
    }


    /**
     * The holder is initialised on the first getInstance() call, and JVM class initialisation
     * gives a single instance even under concurrent first calls.
     */
    private static class Holder {
        @SuppressLint("StaticFieldLeak")
        private static ImageLoader INSTANCE = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        return Holder.INSTANCE;
    }

    private ImageLoader() {
        // Runs only once; an adapter passed to init later still replaces this default, because the
        // forwarding methods read the static field on each call.
        if (ImageLoader.adapter == null) { //说明没有配置，使用默认的图片加载策略
            adapter = new GlideImageAdapter(EPassport.getAppContext());
        }
        config(config); //无论是默认的还是重新配置，都重新设置一下配置参数
    }

    @Override
    public ImageAdapter with(Context context) {
        adapter.with(context);
        return this;
    }

    /**
     * Config has to follow load because GlideImageAdapter.config only acts once load has created a
     * request.
     */
    public ImageLoader load2(Object obj) {
        adapter.load(obj);
        adapter.config(config);
        return this;
    }

    public ImageLoader override(int width, int height) {
        adapter.resize(width, height);
        return this;
    }

    @Override
    public ImageAdapter placeholder(@p int placeholderResId) {
        adapter.placeholder(placeholderResId);
        return this;
    }

    @Override
    public ImageAdapter placeholder(Drawable placeholderDrawable) {
        adapter.placeholder(placeholderDrawable);
        return this;
    }

    @Override
    public ImageAdapter error(@p int errorResId) {
        adapter.error(errorResId);
        return this;
    }

    @Override
    public ImageAdapter error(Drawable errorDrawable) {
        adapter.error(errorDrawable);
        return this;
    }

    @Override
    public ImageAdapter scaleType(ImageView.ScaleType scaleType) {
        adapter.scaleType(scaleType);
        return this;
    }

    @Override
    public ImageAdapter priority(@ImagePriority.Level int priority) {
        adapter.priority(priority);
        return this;
    }

    @Override
    public ImageAdapter transform(BitmapTransform transform) {
        adapter.transform(transform);
        return this;
    }

    @Override
    public ImageAdapter setRadius(float arcDegrees) {
        adapter.setRadius(arcDegrees);
        return this;
    }

    @Deprecated
    @Override
    public ImageAdapter roundCorners(int cornerRadius) {
        adapter.roundCorners(cornerRadius);
        return this;
    }

    @Override
    public ImageAdapter cornerRadius(int cornerRadius) {
        adapter.cornerRadius(cornerRadius);
        return this;
    }

    /**
     * Returns the adapter's own result instead of this, as listener and config also do, so calls
     * chained after it reach the adapter directly and bypass load2's config step.
     */
    @Override
    public ImageAdapter circleCrop() {
        return adapter.circleCrop();
    }

    @Override
    public ImageAdapter listener(LoadListener listener) {
        return adapter.listener(listener);
    }

    @Override
    public void readyCallback(ReadyCallback readyCallback) {
        adapter.readyCallback(readyCallback);
    }

    @Override
    public void resourceCallback(ResourceCallback resourceCallback) {
        adapter.resourceCallback(resourceCallback);
    }

    /**
     * cancelRequest, evict and clearMemory act on the adapter's loader and caches, not on the
     * pending request, so they don't need a preceding load.
     */
    @Override
    public void cancelRequest() {
        adapter.cancelRequest();
    }

    @Override
    public void evict(int seconds) {
        adapter.evict(seconds);
    }

    @Override
    public void clearMemory() {
        adapter.clearMemory();
    }

    @Override
    public ImageAdapter config(ImageConfig config) {
        return adapter.config(config);
    }

    /**
     * 上面的内容都是crud,无论各种需求，只要请求都可以在下面得到结果
     */
    @Override
    public void into(ImageView target) {
        // With GlideImageAdapter the pending request is cleared here, so the next image needs a
        // new load call.
        adapter.into(target);
    }

}
