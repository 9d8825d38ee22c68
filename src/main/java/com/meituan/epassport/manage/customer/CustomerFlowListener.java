package com.meituan.epassport.manage.customer;

/**
 * The host of the customer-manager steps: back, an error of a step (which may lead to another
 * step), the next step by tag, and the end of the flow.
 */
public interface CustomerFlowListener {

    void goBack();

    void handleError(Throwable throwable);

    void showFragment(String tag);

    void finishFlow();
}
