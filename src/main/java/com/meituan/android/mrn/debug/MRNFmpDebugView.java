/*
 * Shows first-meaningful-paint timings in a floating yellow text panel. Callers set a start time
 * and then report FMP times and node counts; each setter redraws the text, showing each time as
 * milliseconds after startTime, or "--" while it is not yet later. enableTouch makes the panel
 * draggable and starts an FmpFrameCallback that feeds the current time in on each frame, so the
 * timeline keeps ticking until touch is disabled or FMP debugging is switched off.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.modules.core.ChoreographerCompat;

public class MRNFmpDebugView extends AppCompatTextView {
  private static final int START_X = 40;
  private static final int START_Y = 240;
  private static final int MAX_WIDTH = 540;
  private static final float TEXT_SIZE = 12;
  /**
   * Also controls the frame loop: FmpFrameCallback posts itself again only while this is true.
   */
  boolean touchEnabled = false;
  /**
   * Set from System.currentTimeMillis by the frame callback, so startTime needs to use the same
   * clock for the timeline to be meaningful.
   */
  long realTime;
  long startTime;
  /**
   * Takes whichever of the layout or interaction FMP time arrives first and then stays fixed; 0
   * means it has not been set yet.
   */
  long firstScreenTime;
  long layoutFmpTime;
  long layoutTreeNodeCount;
  long interactionFmpTime;
  long interactionTreeNodeCount;
  String extraText = "";
  FmpFrameCallback frameCallback;

  public MRNFmpDebugView(Context context) {
    super(context);
    initStyle();
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setFmpByLayout(long layoutFmpTime) {
    // A reported time of 0 leaves it unset, so a later report can still fill it.
    if (this.firstScreenTime == 0) {
      // 只有在出现fmp的时候，就设置为firstScreenTime
      this.firstScreenTime = layoutFmpTime;
    }
    this.layoutFmpTime = layoutFmpTime;
    updateDisplay();
  }

  public void setFmpByLayoutTreeNode(long layoutTreeNodeCount) {
    this.layoutTreeNodeCount = layoutTreeNodeCount;
    updateDisplay();
  }

  public void setFmpByInteraction(long interactionFmpTime) {
    if (this.firstScreenTime == 0) {
      // 只有在出现fmp的时候，就设置为firstScreenTime
      this.firstScreenTime = interactionFmpTime;
    }
    this.interactionFmpTime = interactionFmpTime;
    updateDisplay();
  }

  public void setFmpByInteractionTreeNode(long interactionTreeNodeCount) {
    this.interactionTreeNodeCount = interactionTreeNodeCount;
    updateDisplay();
  }

  public void setRealTime(long realTime) {
    this.realTime = realTime;
    updateDisplay();
  }

  public void showTouchHint() {
    this.extraText = "\n触底元素已标记并闪烁";
    updateDisplay();
  }

  public void updateDisplay() {
    // Example: startTime 1000 and realTime 1850 show "850"; while realTime is still 0 the
    // difference is negative and "--" is shown.
    String st =
        (realTime - startTime > 0) ? "" + (realTime - startTime) : "--";
    String fst =
        (firstScreenTime - startTime > 0) ? "" + (firstScreenTime - startTime) : "--";
    String lfmp =
        (layoutFmpTime - startTime > 0) ? "" + (layoutFmpTime - startTime) : "--";
    String ifmp =
        (interactionFmpTime - startTime > 0) ? "" + (interactionFmpTime - startTime) : "--";
    String info =
        String.format(
            "Timeline:%s\n首屏时间(FMP):%s\n填充率达成的FMP(有效节点数):%s(:%d)\n交互达成的FMP(有效节点数):%s(:%d)%s",
            st,
            fst,
            lfmp, layoutTreeNodeCount,
            ifmp, interactionTreeNodeCount, extraText);
    String title = "MRN秒开DEBUG面板\n\n";
    SpannableStringBuilder builder = new SpannableStringBuilder(title + info);
    // Only the title, from index 0 up to its length, is bold.
    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    this.setText(builder);
  }

  private void initStyle() {
    // Styling errors are swallowed, so the view is still created without its styling.
    try {
      this.setText("");
      this.setX(START_X);
      this.setY(START_Y);
      this.setMaxWidth(MAX_WIDTH);
      this.setTextSize(TEXT_SIZE);
      this.setGravity(Gravity.CENTER_VERTICAL);
      this.setPadding(20, 12, 20, 12);
      this.setBackgroundColor(Color.parseColor("#FFC402"));
      this.setTextColor(Color.BLACK);
    } catch (Exception e) {
      // ignore
    }
  }

  public void disableTouch() {
    if (this.touchEnabled) {
      // Only clears the flag; the drag listener stays attached, and the frame loop stops on its
      // next frame.
      this.touchEnabled = false;
    }
  }

  public void enableTouch() {
    try {
      // The guard makes repeated calls do nothing, so each enable attaches only one listener and
      // one frame callback.
      if (!this.touchEnabled) {
        this.setOnTouchListener(new DragTouchListener());
        this.touchEnabled = true;

        // init framecallback
        frameCallback = new FmpFrameCallback(this, ChoreographerCompat.getInstance());
      }
    } catch (Exception e) {
    }
  }

  /**
   * Moves the panel by the finger's raw screen movement; returning true consumes every touch
   * event, so nothing beneath the panel receives them.
   */
  class DragTouchListener implements OnTouchListener {
    float lastRawX = 0, lastRawY = 0;
    boolean isDragging;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          isDragging = true;
          // Recording the press point makes the first MOVE measure its offset from where the
          // finger went down.
          lastRawX = event.getRawX();
          lastRawY = event.getRawY();
          break;
        case MotionEvent.ACTION_MOVE:
          moveView(event);
          break;
        case MotionEvent.ACTION_UP:
          isDragging = false;
          break;
        default:
          break;
      }
      return true;
    }

    private void moveView(MotionEvent event) {
      isDragging = true;
      float currentRawX = event.getRawX();
      float currentRawY = event.getRawY();
      float rawXOffset = currentRawX - lastRawX;
      float rawYOffset = currentRawY - lastRawY;
      // Example: last raw x 100 and current 130 move the panel 30 px to the right; the new values
      // then become the reference for the next move.
      MRNFmpDebugView.this.setX(MRNFmpDebugView.this.getX() + rawXOffset);
      MRNFmpDebugView.this.setY(MRNFmpDebugView.this.getY() + rawYOffset);
      lastRawX = currentRawX;
      lastRawY = currentRawY;
    }
  }
}
