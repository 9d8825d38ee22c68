/*
 * Wraps a shared ClickHandler as a View.OnClickListener, fixing a position at construction so one
 * handler can serve many views and learn which one was tapped.
 */
package com.sankuai.erp.mstore.generated.callback;

import android.view.View;

public final class ViewClickListener implements android.view.View.OnClickListener {
    final ClickHandler handler;
    final int position;

    public interface ClickHandler {
        void onViewClick(int position, View view);
    }

    public ViewClickListener(ClickHandler clickHandler, int position) {
        this.handler = clickHandler;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        handler.onViewClick(position, view);
    }
}
