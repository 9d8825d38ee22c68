/*
 * Shows a bottom-anchored dialog whose base layout has a title, a left and a right text button and
 * a frame for content. Texts, listeners and visibility are kept in fields and copied onto the
 * views by refreshViews, which runs once from onCreate after the layout is inflated, so they must
 * be set before the dialog is first created. Content views go through setContentWithParams, which
 * stores the view and, once the frame exists, swaps it in. Each button dismisses by default unless
 * a listener is supplied for it.
 */
package com.meituan.erp.widgets.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.erp.widgets.ResourceIds;

public class PickerDialog extends Dialog {

  private TextView leftButton;
  private TextView rightButton;
  private TextView titleView;
  private FrameLayout contentLayout;

  private View contentView;
  private FrameLayout.LayoutParams contentParams;
  private String leftText;
  private String rightText;
  private String titleText;
  private View.OnClickListener leftClickListener;
  private View.OnClickListener rightClickListener;
  /**
   * Holds a View visibility constant (VISIBLE, INVISIBLE or GONE), passed straight to
   * setVisibility.
   */
  private int leftVisibility = View.VISIBLE;
  private int rightVisibility = View.VISIBLE;

  public PickerDialog(@NonNull Context context) {
    this(context, ResourceIds.StyleRes.ew_bottom_side_dialog);
  }

  public PickerDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The int overload is not overridden, so this fills the whole dialog with the base layout;
    // views given to setContentView(View) land in the content frame instead.
    setContentView(ResourceIds.LayoutRes.ew_base_picker);
    getWindow().setGravity(Gravity.BOTTOM);
    getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    // Must follow the layout call, or findViewById finds nothing and every view field stays null.
    initViews();
  }

  private void initViews() {
    leftButton = (TextView) findViewById(ResourceIds.IdRes.ew_picker_btn_left);
    rightButton = (TextView) findViewById(ResourceIds.IdRes.ew_picker_btn_right);
    titleView = (TextView) findViewById(ResourceIds.IdRes.ew_picker_title);
    contentLayout = (FrameLayout) findViewById(ResourceIds.IdRes.ew_picker_content);
    refreshViews();
  }

  /**
   * The null checks let this run even if a view is missing; a null button text keeps the layout's
   * own text, while the title is set even when null.
   */
  private void refreshViews() {
    if (leftButton != null) {
      if (leftText != null) {
        leftButton.setText(leftText);
      }
      leftButton.setVisibility(leftVisibility);
      // A supplied listener replaces the default dismiss, so it has to close the dialog itself if
      // that is wanted.
      if (leftClickListener == null) {
        leftButton.setOnClickListener(view -> onLeftClick(view));
      } else {
        leftButton.setOnClickListener(leftClickListener);
      }
    }

    if (rightButton != null) {
      if (rightText != null) {
        rightButton.setText(rightText);
      }
      rightButton.setVisibility(rightVisibility);
      if (rightClickListener == null) {
        rightButton.setOnClickListener(view -> onRightClick(view));
      } else {
        rightButton.setOnClickListener(rightClickListener);
      }
    }

    if (titleView != null) {
      titleView.setText(titleText);
    }

    // Adds any content view given before onCreate, when contentLayout did not exist yet.
    setContentWithParams(contentView, contentParams);
  }

  private void onLeftClick(View v) {
    dismiss();
  }

  private void onRightClick(View v) {
    dismiss();
  }

  @Override
  public void setContentView(View view) {
    setContentWithParams(view, null);
  }

  /**
   * Always records view and params; a null view is recorded but leaves the frame as it was, and
   * removeAllViews keeps at most one content child.
   */
  public void setContentWithParams(View view, FrameLayout.LayoutParams params) {
    this.contentView = view;
    this.contentParams = params;

    if (contentLayout != null && view != null) {
      contentLayout.removeAllViews();
      if (contentParams != null) {
        contentLayout.addView(view, contentParams);
      } else {
        contentLayout.addView(view);
      }
    }
  }

  public String getLeftText() {
    return leftText;
  }

  public void setLeftText(String leftText) {
    this.leftText = leftText;
  }

  public String getRightText() {
    return rightText;
  }

  public void setRightText(String rightText) {
    this.rightText = rightText;
  }

  public String getTitleText() {
    return titleText;
  }

  public void setTitleText(String titleText) {
    // Goes to Dialog.setTitle through super because this class overrides setTitle to route here,
    // which would otherwise loop.
    super.setTitle(titleText);
    this.titleText = titleText;
  }

  @Override
  public void setTitle(@Nullable CharSequence title) {
    // toString drops any styling spans carried by the CharSequence.
    setTitleText(title == null ? null : title.toString());
  }

  public View.OnClickListener getLeftClickListener() {
    return leftClickListener;
  }

  public void setLeftClickListener(View.OnClickListener leftClickListener) {
    this.leftClickListener = leftClickListener;
  }

  public View.OnClickListener getRightClickListener() {
    return rightClickListener;
  }

  public void setRightClickListener(View.OnClickListener rightClickListener) {
    this.rightClickListener = rightClickListener;
  }

  public int getLeftVisibility() {
    return leftVisibility;
  }

  public void setLeftVisibility(int leftVisibility) {
    this.leftVisibility = leftVisibility;
  }

  public int getRightVisibility() {
    return rightVisibility;
  }

  public void setRightVisibility(int rightVisibility) {
    this.rightVisibility = rightVisibility;
  }
}
