package com.meituan.ai.speech.base.processor;

import android.support.annotation.Keep;

/**
 * 唤醒返回数据处理接口
 */
@Keep
public interface IWakeUpProcessor {
  /**
   * 唤醒返回数据处理
   *
   * @param isLast 语音片段是否是唤醒的最后一段
   */
  int process(short[] buffer, boolean isLast);
}
