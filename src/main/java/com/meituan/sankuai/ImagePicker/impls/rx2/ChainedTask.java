package com.meituan.sankuai.ImagePicker.impls.rx2;

import android.util.Log;

import com.meituan.sankuai.ImagePicker.interfaces.PickerStep;

/**
 * Links to neighbouring steps. getParentStep and setParentStep use parent. getChildStep returns child.
 */
public abstract class ChainedTask<Source, Result> implements RxTask<Source, Result> {
    protected PickerStep parent;
    protected PickerStep child;
    protected final String logTag = getClass().getSimpleName();

    @Override
    public <T, R> PickerStep<T, R> getParentStep() {
        return parent;
    }

    @Override
    public <T, R> void setParentStep(PickerStep<T, R> step) {
        parent = step;
    }

    @Override
    public <T, R> PickerStep<T, R> getChildStep() {
        return child;
    }

    // Attaches the step at the end of the child chain.
    @Override
    public <T, R> void addStep(PickerStep<T, R> step) {
        if (child == null) {
            child = step;
            // The new step gets this last task as its parent.
            child.setParentStep(this);
        } else {
            child.addStep(step);
        }
    }

    // Passes a child's result up to the parent step.
    @Override
    public void handleChildResult(Object childResult) {
        Log.i(logTag, "setChildResult -> result : " + childResult);
        // The result moves upward until it reaches a step with no parent.
        if (parent != null) {
            parent.handleChildResult(childResult);
        }
    }
}
