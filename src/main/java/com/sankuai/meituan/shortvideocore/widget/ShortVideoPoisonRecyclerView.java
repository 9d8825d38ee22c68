/*
 * Lets a touch that starts while the list is still being dragged reach the child views, instead of
 * the list keeping it. It does this by forcing RecyclerView's private scroll state back to idle.
 */
package com.sankuai.meituan.shortvideocore.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

public class ShortVideoPoisonRecyclerView extends RecyclerView {

  public ShortVideoPoisonRecyclerView(Context context) {
    super(context);
  }

  public ShortVideoPoisonRecyclerView(Context context,
      @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {
    // The state is read before super.onInterceptTouchEvent runs, because that call may change it
    // for this same event.
    boolean scroll = (getScrollState() == SCROLL_STATE_DRAGGING);
    boolean isIntercept = super.onInterceptTouchEvent(e);
    // This path is taken only for a down event that super chose to intercept while a drag was
    // under way. onTouchEvent gets the event first, and then the scroll state field is set to idle
    // directly.
    if (isIntercept && scroll && e.getAction() == MotionEvent.ACTION_DOWN) {
      onTouchEvent(e);
      // Reset the scroll state field of RecyclerView via reflection
      try {
        Field field = RecyclerView.class.getDeclaredField("mScrollState");
        field.setAccessible(true);
        field.setInt(this, SCROLL_STATE_IDLE);
      } catch (NoSuchFieldException e1) {
        e1.printStackTrace();
      } catch (IllegalAccessException e1) {
        e1.printStackTrace();
      }
      // Returning false passes the down event on to the children even though super asked to
      // intercept it.
      return false;
    }
    return isIntercept;
  }

}
