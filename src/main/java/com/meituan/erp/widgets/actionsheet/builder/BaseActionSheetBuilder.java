/*
 * Shared state for action sheet builders: the context and the item click listener that concrete
 * builders hand to the sheet they create. The type parameter lets setListener return the concrete
 * builder for chaining.
 */
package com.meituan.erp.widgets.actionsheet.builder;

import android.content.Context;

import com.meituan.erp.widgets.actionsheet.BaseActionSheet;
import com.meituan.erp.widgets.actionsheet.OnItemClickListener;

/**
 * Action sheet 基类构造器
 */
public abstract class BaseActionSheetBuilder<T> {

    protected Context context;

    protected OnItemClickListener listener;

    protected BaseActionSheetBuilder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    /**
     * Unchecked cast that holds only when the subclass names itself as T, as both builders here
     * do.
     */
    public T setListener(OnItemClickListener listener) {
        this.listener = listener;
        return (T) this;
    }

    public abstract BaseActionSheet createActionSheet();
}
