/*
 * Builds a PickerStep for a requested picker mode by asking a PickerProvider for it, then gives
 * the step the caller's tag and parameters. The provider is chosen by the value passed to the
 * constructor, not by the MODE constants. 103 selects RxTaskFactory and 102 selects
 * Rx1TaskFactory, each created on first use and kept for later calls. When no parameters are
 * given, the ones in the ImagePickerImpl environment are used.
 */
package com.meituan.sankuai.ImagePicker.impls;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.impls.rx1.Rx1TaskFactory;
import com.meituan.sankuai.ImagePicker.impls.rx2.RxTaskFactory;
import com.meituan.sankuai.ImagePicker.interfaces.PickerStep;
import com.meituan.sankuai.ImagePicker.model.ImageParams;

/**
 * 图片框架构造者
 */
public class PickerFactory {

    private Rx1TaskFactory legacyProvider;
    private RxTaskFactory rxProvider;
    /**
     * Holds 102 or 103 to choose the provider; it is separate from the mode argument of
     * createEngine.
     */
    private int mode; //使用模式

    /**
     * Values for createEngine's mode argument; MODE_BASIC and any unknown value fall to the
     * default picker.
     */
    public static final int MODE_BASIC = 0x01;
    public static final int MODE_CAMERA = 0x02;
    public static final int MODE_PREVIEW = 0x03;
    public static final int MODE_CROP = 0x04;
    public static final int MODE_CARD_CAMERA = 0x05;
    public static final int MODE_CARD = 0x06;

    public PickerFactory(int mode) {
        this.mode = mode;
    }

    public <Source, Result> PickerStep<Source, Result> createEngine(int mode, String tag) {
        // Null parameters make createEngine fall back to the environment's configuration.
        return createEngine(mode, tag ,null);
    }

    public <Source, Result> PickerStep<Source, Result> createEngine(int mode, String tag, ImageParams config) {
        config = resolveConfig(config);

        PickerStep engine;
        switch (mode) {
            case MODE_CAMERA:
                engine = createCameraPicker(config);
                break;
            case MODE_PREVIEW:
                engine = createPreviewPicker();
                break;
            case MODE_CARD_CAMERA:
                engine = createCardCameraPicker(config);
                break;
            case MODE_CARD:
                engine = createCardPicker(config);
                break;
            case MODE_CROP:
                engine = createCropPicker();
                break;
            default:
                engine = createDefaultPickerWith(config);
                break;
        }
        // Preview and crop steps are built without parameters, so the setParams call below is
        // where they receive them.
        engine.setTag(tag);
        engine.setParams(config);
        return engine;
    }
    private PickerStep createCropPicker() {
        PickerProvider provider = selectImplementation();
        return provider.newCropPicker();
    }

    private PickerStep createDefaultPickerWith(ImageParams config) {
        PickerProvider provider = selectImplementation();
        return provider.newDefaultPickerWith(config);
    }

    private PickerStep createCameraPicker(ImageParams config) {
        PickerProvider provider = selectImplementation();
        return provider.newCameraPicker(config);
    }

    private PickerStep createPreviewPicker() {
        PickerProvider provider = selectImplementation();
        return provider.newPreviewPicker();
    }

    private PickerStep createCardCameraPicker(ImageParams config) {
        PickerProvider provider = selectImplementation();
        return provider.newCardCameraPicker(config);
    }

    private PickerStep createCardPicker(ImageParams config) {
        PickerProvider provider = selectImplementation();
        return provider.newCardPicker(config);
    }

    private ImageParams resolveConfig(ImageParams config) {
        if (config == null)
            config = ImagePickerImpl.getInstance().getEnvironment().getConfig();
        return config;
    }

    // 103: RxJava2 实现, 102: RxJava1 实现
    private PickerProvider selectImplementation() {
        if (mode == 103) return getRxImplementation();
        else if (mode == 102) return getLegacyImplementation();
        // Any other constructor value fails here on the first createEngine call, not when the
        // factory is built.
        throw new RuntimeException("图片选择器，参数配置错误，必须配置使用方式");
    }

    private RxTaskFactory getRxImplementation() {
        // Created lazily and cached, so all engines from this factory share one provider.
        if(rxProvider == null) {
            rxProvider = new RxTaskFactory();
        }
        return rxProvider;
    }

    private Rx1TaskFactory getLegacyImplementation() {
        if(legacyProvider == null) {
            legacyProvider = new Rx1TaskFactory();
        }
        return legacyProvider;
    }
}
