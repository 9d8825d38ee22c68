/*
 * Draws and animates a two-state toggle switch for a React Native view and reports user toggles to
 * JavaScript. Colors, press stretch and thumb slide are drawn from three floats, thumbPosition,
 * pressProgress and pressOffset, which the two ValueAnimators change and setValue snaps to 0 or 1.
 * A touch down starts the press animation and a touch up starts the toggle animation. When the
 * toggle animation ends, the new state is stored through setValue and then sent as a "topChange"
 * event.
 */
package com.meituan.android.mrn.component.switchview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class SwitchView extends View {

  private static final int SWITCH_WIDTH_DP = 51;
  private static final int SWITCH_HEIGHT_DP = 31;
  private static final float THUMB_MARGIN_DP = 2.0f;
  private static final float BORDER_WIDTH_DP = 0.5f;
  private static final float THUMB_TRAVEL_DP = 13.5f;
  private static final long TOGGLE_DURATION_MS = 220;
  private static final long PRESS_DURATION_MS = 215;
  private static final String OFF_TINT_COLOR_HEX = "#E5E5E5"; // light gray
  private static final String ON_TINT_COLOR_HEX = "#2A99F1"; // light blue
  private static final String THUMB_TINT_COLOR_HEX = "#FFFFFF"; // white

  private int offTintColor = Color.parseColor(OFF_TINT_COLOR_HEX);
  private int onTintColor = Color.parseColor(ON_TINT_COLOR_HEX);
  private int thumbTintColor = Color.parseColor(THUMB_TINT_COLOR_HEX);

  private Paint paint;
  private RectF rect;
  private Path path;
  private boolean on;
  private float thumbPosition = 0.0f; // from 0.0 to 1.0
  private boolean disabled;
  private ValueAnimator toggleAnimator;
  private ValueAnimator pressAnimator;
  private float pressProgress = 0.0f; // from 0.0 to 1.0 while pressed
  private float pressOffset = 0.0f; // follows pressProgress, stretches the thumb

  /**
   * These pixel sizes are computed once at construction from the display density, so onDraw reuses
   * them without converting again.
   */
  private int switchWidth = dpToPx(SWITCH_WIDTH_DP);
  private int switchHeight = dpToPx(SWITCH_HEIGHT_DP);
  private int thumbMargin = dpToPx(THUMB_MARGIN_DP); // thumb is inset 2dp from the switch edge
  private int thumbRadius = dpToPx(THUMB_TRAVEL_DP);
  private int borderWidth = dpToPx(BORDER_WIDTH_DP);

  public SwitchView(Context context) {
    super(context);

    paint = new Paint();
    setLayerType(LAYER_TYPE_SOFTWARE, paint); // for using setShadowLayer()
    rect = new RectF();
    path = new Path();
  }

  /**
   * The incoming measure specs are ignored, so parent layout constraints never change the drawn
   * size.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // fixed size: 51dp x 31dp
    setMeasuredDimension(dpToPx(SWITCH_WIDTH_DP), dpToPx(SWITCH_HEIGHT_DP));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    paint.reset();
    paint.setAntiAlias(true);
    // The track color fades with thumbPosition, so it shows the tint color at 0, the on tint color
    // at 1 and a mix while the toggle animation runs.
    paint.setColor(blendColor(offTintColor, onTintColor, thumbPosition));

    // background
    rect.left = 0;
    rect.top = 0;
    rect.right = switchWidth;
    rect.bottom = switchHeight;
    canvas.drawRoundRect(rect, dpToPx(15.5f), dpToPx(15.5f), paint);

    // white inner area, shrinks as the switch turns on
    canvas.save();
    // When off, the inner area follows the press animation, and when on it follows the thumb. Off
    // and pressed, progress 1 gives an x scale of 1/3 and a y scale of 0, so the area collapses
    // toward a point at 66% of the width.
    float progress = on ? thumbPosition : pressProgress;
    float scale = 1 - progress / 1.5f;
    canvas.scale(scale, 1 - progress, switchWidth * 0.66f, switchHeight * 0.5f);
    paint.reset();
    paint.setAntiAlias(true);
    paint.setColor(Color.WHITE);
    path.reset();
    // Builds a shape with a straight left edge and a half-circle right edge over the 22dp to 49dp
    // box, sitting inside the track's 2dp margin.
    path.moveTo(dpToPx(15.5f), thumbMargin);
    path.lineTo(dpToPx(35.5f), thumbMargin);
    rect.left = dpToPx(22);
    rect.top = thumbMargin;
    rect.right = dpToPx(49);
    rect.bottom = dpToPx(29);
    path.addArc(rect, -90, 180);
    path.lineTo(dpToPx(15.5f), dpToPx(29));
    path.lineTo(dpToPx(15.5f), thumbMargin);
    path.close();
    canvas.drawPath(path, paint);
    canvas.restore();

    paint.reset();
    paint.setAntiAlias(true);
    paint.setColor(thumbTintColor);
    paint.setStyle(Paint.Style.FILL);

    // thumb position
    float thumbMotionPosition = thumbPosition * 20f;
    // The thumb widens toward the far side while pressed. Off and fully pressed (pressOffset 1)
    // gives right = 29 + 6.75 = 35.75dp. On and fully pressed (pressOffset 0) gives left = 2 + 20
    // − 6.75 = 15.25dp with the right edge at 49dp.
    float unPressMotion =
        on ? (-thumbPosition * (1 - pressOffset) * THUMB_TRAVEL_DP / 2f) : 0;
    float pressMotion =
        on ? 0 : ((1 - thumbPosition) * pressOffset * THUMB_TRAVEL_DP / 2f);
    // Each sum is converted to pixels and then truncated, so a thumb at rest runs from 2dp to 29dp
    // when off and from 22dp to 49dp when on.
    rect.left = dpToPx(THUMB_MARGIN_DP + thumbMotionPosition + unPressMotion);
    rect.top = thumbMargin;
    rect.right = dpToPx(thumbMotionPosition + 29f + pressMotion);
    rect.bottom = dpToPx(29);
    paint.setShadowLayer(thumbMargin, 0, thumbMargin, Color.parseColor("#4c000000"));
    canvas.drawRoundRect(rect, thumbRadius, thumbRadius, paint);
    // The gray outline is drawn only while the thumb keeps its default color, and a custom thumb
    // tint drops it.
    if (thumbTintColor == Color.parseColor(THUMB_TINT_COLOR_HEX)) {
      paint.reset();
      paint.setAntiAlias(true);
      paint.setColor(Color.parseColor(OFF_TINT_COLOR_HEX));
      paint.setStrokeWidth(borderWidth);
      paint.setStyle(Paint.Style.STROKE);
      canvas.drawRoundRect(rect, thumbRadius, thumbRadius, paint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    // A disabled switch returns false, so it does not take the gesture and later events of that
    // gesture do not reach it.
    if (disabled) {
      return false;
    }
    switch (e.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // A press animation already running is not restarted by a new touch down.
        if (pressAnimator == null || !pressAnimator.isRunning()) {
          animatePress();
        }
        return true;
      case MotionEvent.ACTION_UP:
        // A touch up during a toggle already in progress is ignored, so fast taps cannot queue
        // several flips.
        if (toggleAnimator == null || !toggleAnimator.isRunning()) {
          animateToggle();
        }
        return true;
      case MotionEvent.ACTION_CANCEL:
        cancelPressAnimation();
        // A cancelled gesture snaps the press state back to match the current on state, undoing
        // any partial stretch.
        pressProgress = on ? 1 : 0;
        pressOffset = pressProgress;
        invalidate();
        return super.onTouchEvent(e);
    }
    return super.onTouchEvent(e);
  }

  private void animateToggle() {
    if (toggleAnimator != null) {
      toggleAnimator.cancel();
    }
    // The thumb animates from its current position toward the opposite state, but the on flag
    // changes only in the end listener.
    toggleAnimator = ValueAnimator.ofFloat(thumbPosition, on ? 0 : 1);
    toggleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        thumbPosition = (float) valueAnimator.getAnimatedValue();
        invalidate();
      }
    });
    toggleAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The end callback calls setValue so that all three animation floats snap to the new state
        // before the event carries the updated value.
        SwitchView.this.setValue(!on);
        sendChangeEvent();
      }
    });
    toggleAnimator.setDuration(TOGGLE_DURATION_MS);
    toggleAnimator.setInterpolator(new DecelerateInterpolator());
    toggleAnimator.start();
  }

  private void cancelToggleAnimation() {
    if (toggleAnimator != null) {
      toggleAnimator.cancel();
    }
  }

  private void animatePress() {
    if (pressAnimator != null) {
      pressAnimator.cancel();
    }
    // A press moves toward 1 when off and toward 0 when on, which is the direction the thumb is
    // about to travel.
    pressAnimator = ValueAnimator.ofFloat(pressProgress, on ? 0 : 1);
    pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        pressProgress = (float) valueAnimator.getAnimatedValue();
        pressOffset = pressProgress;
        invalidate();
      }
    });
    pressAnimator.setDuration(PRESS_DURATION_MS);
    pressAnimator.setInterpolator(new DecelerateInterpolator());
    pressAnimator.start();
  }

  private void cancelPressAnimation() {
    if (pressAnimator != null) {
      pressAnimator.cancel();
    }
  }

  private int dpToPx(float dp) {
    // The result is truncated rather than rounded. At density 3, 15.5dp gives 46.5, which becomes
    // 46px.
    return (int) (dp * getContext().getResources().getDisplayMetrics().density);
  }

  private int blendColor(int from, int to, float position) {
    // Each channel is interpolated linearly and alpha is dropped. Blending red from 229 to 42 at
    // 0.5 gives 229 − 93.5 = 135.5, which truncates to 135.
    return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * position),
        (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * position),
        (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * position));
  }

  private void sendChangeEvent() {
    WritableMap args = Arguments.createMap();
    // The event reports the state after the flip, because the end listener calls setValue first.
    args.putBoolean("value", on);
    ((ReactContext)getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", args);
  }

  public void setValue(boolean value) {
    on = value;
    // Setting the value from outside jumps straight to the final state with no animation and sends
    // no change event.
    thumbPosition = on ? 1 : 0;
    pressProgress = on ? 1 : 0;
    pressOffset = on ? 1 : 0;
    invalidate();
  }

  public void setDisabled(boolean value) {
    disabled = value;
    // Disabling only fades the view to 30% opacity and blocks touches. It keeps the current value.
    setAlpha(disabled ? 0.3f : 1.0f);
  }

  public void setTintColor(Integer color) {
    // A null color is ignored, so clearing the prop keeps the last color set.
    if (color == null) {
      return;
    }
    offTintColor = color;
    invalidate();
  }

  public void setOnTintColor(Integer color) {
    if (color == null) {
      return;
    }
    onTintColor = color;
    invalidate();
  }

  public void setThumbTintColor(Integer color) {
    if (color == null) {
      return;
    }
    thumbTintColor = color;
    invalidate();
  }
}
