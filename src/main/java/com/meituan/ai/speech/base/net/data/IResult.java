/*
 * Empty marker for result payloads, made Serializable so instances can be serialized.
 */
package com.meituan.ai.speech.base.net.data;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public interface IResult extends Serializable {
}
