package com.meituan.ai.speech.base.sdk;

import android.support.annotation.Keep;

/**
 * 识别器Version2
 */
@Keep
public interface ISpeechRecognizerV2 extends ISpeechRecognizer {
  /**
   * 获取音频传输大小
   */
  int getTransferAudioSize();

  /**
   * 设置音频传输大小
   */
  void setTransferAudioSize(int size);
}
