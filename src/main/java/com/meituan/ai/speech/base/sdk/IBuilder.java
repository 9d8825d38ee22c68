/*
 * Generic factory whose build call produces a T from an Android Context.
 */
package com.meituan.ai.speech.base.sdk;

import android.content.Context;
import android.support.annotation.Keep;

@Keep
public interface IBuilder<T> {
  @Keep
  T build(Context context);
}
