/*
 * Entry point of the picker. It starts a pick (plain, with a list of option pairs, or with a tag)
 * and reports the chosen mode to a ModeSelectListener. It keeps a registry of PickerStep objects
 * keyed by tag through putStep, getStep and clearStep. It holds the PickerEnvironment and hands
 * out the RxJava 1 and RxJava 2 facades.
 */
package com.meituan.sankuai.ImagePicker.interfaces;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.meituan.sankuai.ImagePicker.environment.PickerEnvironment;
import com.meituan.sankuai.ImagePicker.impls.rx1.RxImagePickerApi;
import com.meituan.sankuai.ImagePicker.impls.rx2.ImagePickerApi;

import java.util.List;

/**
 * 服务
 */
public interface PickerService {

    /**
     * 选择照片，带options
     *
     * @param options    选项列表
     * @param selectMode 模式选择回调
     */
    void startPickerWithOptions(@NonNull Context context, List<Pair<Integer, String>> options, ModeSelectListener selectMode);

    /**
     * 选择照片，无options
     *
     * @param selectMode 模式选择回调
     */
    void startPicker(@NonNull Context context, ModeSelectListener selectMode);

    /**
     * 选择照片，扩展tag参数
     */
    void startPickerWithTag(@NonNull Context context, String tag, ModeSelectListener selectMode);

    /**
     * Registers pickerStep under tag so that a later getStep with the same tag can return it.
     */
    void putStep(String tag, PickerStep pickerStep);

    /**
     * 设置环境
     */
    void setEnvironment(PickerEnvironment environment);

    /**
     * 获取以 tag 登记的任务
     */
    <T, R> PickerStep<T, R> getStep(String tag);

    /**
     * Counterpart of putStep, dropping the registration for tag.
     */
    void clearStep(String tag);

    /**
     * 获取rxjava2方式的服务
     */
    ImagePickerApi getRx2Service();

    /**
     * 获取rxjava1方式的服务
     */
    RxImagePickerApi getRx1Service();

    /**
     *
     * @return  获取环境，即配置的context信息等
     */
    PickerEnvironment getEnvironment();
}
