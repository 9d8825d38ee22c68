/*
 * Hook that receives a BaseResult with an Object payload and returns a boolean.
 */
package com.meituan.ai.speech.base.net;

import android.support.annotation.Keep;

import com.meituan.ai.speech.base.net.data.BaseResult;

/**
 * @Description : 拦截返回结果
 */
@Keep
public interface IInterceptResult {
  @Keep
  boolean intercept(BaseResult<Object> baseResult);
}
