package com.meituan.epassport.manage.customer;

/**
 * The host of the customer-manager steps: next step by tag, back, or a failed flow.
 */
public interface CustomerFlowListener {

    void goNext(String tag);

    void goBack();

    void onFlowError(Throwable throwable);
}
