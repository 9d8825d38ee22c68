package com.meituan.epassport.manage.customer.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One step of StepStatusView: a circle with the step number (empty once the step is done) and the
 * step title. Like StepView's steps, a done step is selected and activated, the current one only
 * selected, a later one neither.
 */
public class StepItemView extends LinearLayout {

    private final TextView circleText;
    private final TextView titleText;
    private int stepNumber;

    public StepItemView(Context context) {
        this(context, null);
    }

    public StepItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        circleText = new TextView(context);
        circleText.setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        addView(circleText);
        addView(titleText);
    }

    public void setText(@StringRes int id) {
        titleText.setText(id);
    }

    public void setText(String text) {
        titleText.setText(text);
    }

    public void setStepOne() {
        setStepNumber(1);
    }

    public void setStepTwo() {
        setStepNumber(2);
    }

    public void setStepThree() {
        setStepNumber(3);
    }

    private void setStepNumber(int number) {
        stepNumber = number;
        circleText.setText(String.valueOf(number));
    }

    public void setStatus(StepStatus status) {
        setSelected(status != StepStatus.UNSELECTED);
        setActivated(status == StepStatus.COMPLETED);
        circleText.setText(status == StepStatus.COMPLETED || stepNumber == 0 ? "" : String.valueOf(stepNumber));
    }
}
