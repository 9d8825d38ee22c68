/*
 * Lazily creates one RawCall.Factory shared across the process, using double-checked locking. The
 * volatile field lets other threads see the finished factory.
 */
package com.sankuai.android.share.request;

import android.content.Context;

import com.sankuai.android.share.util.RetrofitCallFactories;
import com.sankuai.ng.retrofit2.raw.RawCall;

public class CallFactoryHolder {

  private static volatile RawCall.Factory callFactory;

  public static RawCall.Factory getCallFactory(Context context) {
    if (callFactory == null) {
      synchronized (CallFactoryHolder.class) {
        // The second check stops a thread that waited on the lock from creating a second factory.
        if (callFactory == null) {
          callFactory = RetrofitCallFactories.createCallFactory();
        }
      }
    }
    return callFactory;
  }
}
