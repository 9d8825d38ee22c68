/*
 * Holds the shared settings a picker run reads: a weakly held Android context, the image
 * parameters and the native kit configuration. The two-argument constructor builds a default kit
 * configuration and switches it on, while the three-argument one stores the given configuration as
 * is. A null parameter object is replaced with defaults for one unclipped, non-GIF image at
 * quality 75 within 320 by 480.
 */
package com.meituan.sankuai.ImagePicker.environment;

import android.content.Context;

import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.ImageParamsBuilder;
import com.meituan.sankuai.cep.component.nativephotokit.config.NativePhotoConfig;

import java.lang.ref.WeakReference;

public class PickerEnvironment {
    private WeakReference<Context> contextRef ; //android上下文弱引用
    private NativePhotoConfig kitConfig; //NativePhotoKit配置

    private ImageParams config; //图片控件调用配置

    public PickerEnvironment(Context context, ImageParams config) {
        this(context, config , new NativePhotoConfig.Builder().build());
        // Enabled after delegation because the three-argument constructor stores the built
        // configuration unchanged.
        this.kitConfig.setEnabled(true); // 旧的构造方式下启用配置
    }

    public PickerEnvironment(Context context, ImageParams config , NativePhotoConfig kitConfig) {
        this.config = (config == null ? createDefaultConfig() : config);
        this.contextRef = new WeakReference<>(context);
        this.kitConfig = kitConfig;
    }

    public Context getContext() {

        // Returns null once the context has been garbage collected, so callers must check the
        // result.
        return (contextRef != null ? contextRef.get() : null);
    }
    public void setContext(Context context) { contextRef = new WeakReference<>(context); }

    //默认的图片控件调用配置
    private ImageParams createDefaultConfig() {
        return ImageParamsBuilder.create().withMaxNum(1).withNeedClip(false).withCompression(75)
                .withMaxWidth(320).withMaxHeight(480)
                .withIncludeGif(false).build();
    }

    public ImageParams getConfig() { return this.config; }
    public void setConfig(ImageParams config) { this.config = config; }
    public NativePhotoConfig getKitConfig() { return kitConfig; }
    public void setKitConfig(NativePhotoConfig kitConfig) { this.kitConfig = kitConfig; }
}
