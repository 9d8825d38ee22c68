package com.meituan.epassport.manage.customer;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.epassport.manage.ManageNavigator;
import com.meituan.epassport.manage.R;
import com.meituan.epassport.manage.customer.view.StepStatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer-manager flow opens at its first step, and its step indicator marks that step as the
 * current one and the later steps as pending.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomerManagerActivityTest {

    @Test
    public void customerFlowOpensAtItsFirstStep() {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ManageNavigator.openCustomerManager(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        CustomerManagerActivity screen = Robolectric.buildActivity(CustomerManagerActivity.class, started).setup().get();

        StepStatusView steps = find(screen.findViewById(R.id.container), StepStatusView.class);
        assertNotNull(steps);
        View first = steps.findViewById(R.id.step_one);
        View second = steps.findViewById(R.id.step_two);
        View third = steps.findViewById(R.id.step_three);
        assertTrue(first.isSelected());
        assertFalse(first.isActivated());
        assertFalse(second.isSelected());
        assertFalse(third.isSelected());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
