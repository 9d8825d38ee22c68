/*
 * Abstract list adapter on top of BaseListAdapter that makes subclasses report an item type per
 * position and offers an empty refresh they may override; both constructors pass straight to the
 * base.
 */
package com.meituan.android.base.ui.widget;

import android.content.Context;

import com.sankuai.android.spawn.base.BaseListAdapter;

import java.util.List;

/**
 * 增加了一些功能集合
 */
public abstract class AbstractListAdapter<T> extends BaseListAdapter<T> {
    /**
     * 获取viewtype
     * @param position
     * @return 返回int代表type
     */
    public abstract int getItemType(int position);

    public void refresh(){}

    public AbstractListAdapter(Context context) {
        super(context);
    }


    public AbstractListAdapter(Context context, List<T> data) {
        super(context, data);
    }
}
