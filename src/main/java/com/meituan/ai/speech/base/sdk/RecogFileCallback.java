/*
 * Recognition callback with an added start event that receives the session id.
 */
package com.meituan.ai.speech.base.sdk;

import android.support.annotation.Keep;

@Keep
public interface RecogFileCallback extends RecogCallback {
  void start(String sessionId);
}
