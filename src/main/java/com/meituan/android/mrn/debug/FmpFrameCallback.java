/*
 * Updates an MRNFmpDebugView with the current wall-clock time on each frame by posting itself to
 * the choreographer, first from the constructor and then again after each frame. The loop stops
 * when FMP debugging is off, or when the view has left touch mode.
 */
package com.meituan.android.mrn.debug;

import com.facebook.react.modules.core.ChoreographerCompat;
import com.meituan.android.mrn.monitor.FmpDebugConfig;

public class FmpFrameCallback extends ChoreographerCompat.FrameCallback {
  private MRNFmpDebugView fmpView;
  private ChoreographerCompat choreographer;

  public FmpFrameCallback(MRNFmpDebugView fmpView, ChoreographerCompat choreographer) {
    this.fmpView = fmpView;
    this.choreographer = choreographer;
    if (choreographer != null) {
      choreographer.postFrameCallback(this);
    }
  }

  @Override
  public void doFrame(long frameTimeNanos) {
    if (!FmpDebugConfig.enabled || fmpView == null || choreographer == null) {
      return;
    }
    fmpView.setRealTime(System.currentTimeMillis());
    if (fmpView.touchEnabled) {
      // Not posting again is what ends the loop after disableTouch.
      choreographer.postFrameCallback(this);
    }
  }
}
