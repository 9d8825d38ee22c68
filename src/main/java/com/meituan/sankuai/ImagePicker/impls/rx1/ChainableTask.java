package com.meituan.sankuai.ImagePicker.impls.rx1;

import android.util.Log;

import com.meituan.sankuai.ImagePicker.interfaces.PickerStep;

/**
 * 链式能力的任务
 */
public abstract class ChainableTask<Source, Result> implements ResultTask<Source, Result> {

  /**
   * Uses the runtime class, so each subclass logs under its own name.
   */
  protected final String logTag = getClass().getSimpleName();

  protected PickerStep parent, child;

  @Override public <T, R> PickerStep<T, R> getParentStep() {
    return parent;
  }

  @Override public <T, R> void setParentStep(PickerStep<T, R> next) {
    parent = next;
  }

  @Override public <T, R> PickerStep<T, R> getChildStep() {
    return child;
  }

  /**
   * Appends at the end of the chain. It follows child links to the first empty slot, then links
   * the new step back via setParentStep.
   */
  @Override public <T, R> void addStep(PickerStep<T, R> step) {
    if (this.child == null) {
      this.child = step;
      child.setParentStep(this);
    } else {
      child.addStep(step);
    }
  }

  /**
   * Each result is forwarded to the parent, so every ancestor sees it.
   */
  @Override public void handleChildResult(Object result) {
    Log.i(logTag, "setChildResult -> result : " + result);
    if (parent != null) {
      parent.handleChildResult(result);
    }
  }

}
