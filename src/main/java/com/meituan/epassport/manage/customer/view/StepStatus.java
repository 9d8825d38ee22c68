package com.meituan.epassport.manage.customer.view;

/**
 * State of one step in StepStatusView: the current step, a later one, or one already done.
 */
public enum StepStatus {
    SELECTED,
    UNSELECTED,
    COMPLETED
}
