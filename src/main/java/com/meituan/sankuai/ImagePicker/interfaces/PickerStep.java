package com.meituan.sankuai.ImagePicker.interfaces;

import com.meituan.sankuai.ImagePicker.model.ImageParams;

/**
 * 执行体
 */
public interface PickerStep<Source, Result> extends ResultChain {


    /**
     * 配置参数
     */
    ImageParams getParams();

    /**
     * 配置参数
     */
    void setParams(ImageParams params);

    /**
     * 处理结果
     */
    void onResult(Result result);

    /**
     * 设置tag
     */
    void setTag(String tag);

    /**
     * 设置输入源
     */
    void setSource(Source source);

    /**
     * 开始执行任务
     */
    void start();

    /**
     * 结束执行任务
     */
    void finish();

    /**
     * 选择模式
     */
    int getSelectMode();

    /**
     * 获取当前步的数据源
     */
    Source getSource();

}
