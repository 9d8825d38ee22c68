/*
 * Shows a three-step progress bar: the current step comes once from the viewTag XML attribute, and
 * the layout with three StepItemView children is inflated into this ConstraintLayout. updateSteps
 * then marks earlier steps completed, the current one selected and later ones unselected. Every
 * constructor chains to the three-argument one, so initViews runs before updateSteps. Step texts
 * can change later through the setters, but the step state has no setter and is fixed at
 * construction.
 */
package com.meituan.epassport.manage.customer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.meituan.epassport.manage.ManageResources;

public class StepStatusView extends ConstraintLayout {

  /**
   * Values of the viewTag attribute; for example viewTag 1 makes the first item COMPLETED, the
   * second SELECTED and the third UNSELECTED.
   */
  private static final int STATE_FIRST_STEP = 0;
  private static final int STATE_SECOND_STEP = 1;
  private static final int STATE_THIRD_STEP = 2;

  private StepItemView firstStep;
  private StepItemView secondStep;
  private StepItemView thirdStep;

  private int stepState;

  public StepStatusView(Context context) {
    this(context, null);
  }

  public StepStatusView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StepStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(attrs);
    updateSteps();
  }

  public void setFirstStepText(@StringRes int id) {
    firstStep.setText(id);
  }

  public void setFirstStepText(String text) {
    firstStep.setText(text);
  }

  public void setSecondStepText(@StringRes int id) {
    secondStep.setText(id);
  }

  public void setSecondStepText(String text) {
    secondStep.setText(text);
  }

  public void setThirdStepText(@StringRes int id) {
    thirdStep.setText(id);
  }

  public void setThirdStepText(String text) {
    thirdStep.setText(text);
  }

  private void initViews(AttributeSet attrs) {
    TypedArray a =
        getContext().obtainStyledAttributes(attrs, ManageResources.styleable.StepStatusView);
    // Defaults to 0, the first step, when the attribute is absent or attrs is null; the TypedArray
    // is recycled at once because only this one value is needed.
    stepState = a.getInteger(ManageResources.styleable.StepStatusView_viewTag, 0);
    a.recycle();
    // attachToRoot is true, so the children become part of this view and the findViewById calls
    // below can find the three items.
    LayoutInflater.from(getContext())
        .inflate(ManageResources.layout.step_status_view, this, true);
    firstStep = (StepItemView) findViewById(ManageResources.id.step_one);
    secondStep = (StepItemView) findViewById(ManageResources.id.step_two);
    thirdStep = (StepItemView) findViewById(ManageResources.id.step_three);
  }

  private void updateSteps() {
    setVisibility(VISIBLE);
    switch (stepState) {
      case STATE_FIRST_STEP:
        firstStep.setStepOne();
        firstStep.setStatus(StepStatus.SELECTED);
        secondStep.setStepTwo();
        secondStep.setStatus(StepStatus.UNSELECTED);
        thirdStep.setStepThree();
        thirdStep.setStatus(StepStatus.UNSELECTED);
        break;
      case STATE_SECOND_STEP:
        firstStep.setStatus(StepStatus.COMPLETED);
        secondStep.setStepTwo();
        secondStep.setStatus(StepStatus.SELECTED);
        thirdStep.setStepThree();
        thirdStep.setStatus(StepStatus.UNSELECTED);
        break;
      case STATE_THIRD_STEP:
        firstStep.setStatus(StepStatus.COMPLETED);
        secondStep.setStatus(StepStatus.COMPLETED);
        thirdStep.setStepThree();
        thirdStep.setStatus(StepStatus.SELECTED);
        break;
      // Any other viewTag value leaves all three items as inflated, with no status set here.
      default:
        break;
    }
  }
}
