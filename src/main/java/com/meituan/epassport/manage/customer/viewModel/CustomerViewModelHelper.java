/*
 * Gives static access to the single CustomerViewModel that ViewModelProviders keeps for a
 * FragmentActivity, so any code holding that activity reads and writes the same field values. Each
 * accessor looks the instance up again through getViewModel and caches nothing, so it reaches
 * whatever instance is stored for that activity at call time. copyFrom loads a whole snapshot into
 * that instance in one call.
 */
package com.meituan.epassport.manage.customer.viewModel;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.manage.customer.CustomerFlowType;

public class CustomerViewModelHelper {
    /**
     * Overwrites all nine fields of the activity's instance with those of customerViewModel, nulls
     * included, so fields unset in the source clear what was there; within this helper it is the
     * only way to write workType.
     */
    public static void copyFrom(FragmentActivity activity, CustomerViewModel customerViewModel) {
        CustomerViewModel viewModel = getViewModel(activity);
        viewModel.setAccountId(customerViewModel.getAccountId());
        viewModel.setPassword(customerViewModel.getPassword());
        viewModel.setCustomerName(customerViewModel.getCustomerName());
        viewModel.setCheckType(customerViewModel.getCheckType());
        viewModel.setWorkType(customerViewModel.getWorkType());
        viewModel.setResponseCode(customerViewModel.getResponseCode());
        viewModel.setRequestCode(customerViewModel.getRequestCode());
        viewModel.setPhone(customerViewModel.getPhone());
        viewModel.setLogin(customerViewModel.getLogin());
    }

    public static void setAccountId(FragmentActivity fragmentActivity, String accountId) {
        getViewModel(fragmentActivity).setAccountId(accountId);
    }

    public static String getAccountId(FragmentActivity fragmentActivity) {
        return getViewModel(fragmentActivity).getAccountId();
    }

    public static void setLogin(FragmentActivity fragmentActivity, String login) {
        getViewModel(fragmentActivity).setLogin(login);
    }

    public static String getLogin(FragmentActivity fragmentActivity) {
        return getViewModel(fragmentActivity).getLogin();
    }

    public static void setCheckType(FragmentActivity fragmentActivity, int checkType) {
        getViewModel(fragmentActivity).setCheckType(checkType);
    }

    /**
     * Returns 0 for an activity whose instance has never had a check type set.
     */
    public static int getCheckType(FragmentActivity fragmentActivity) {
        return getViewModel(fragmentActivity).getCheckType();
    }

    public static void setCustomerName(FragmentActivity fragmentActivity, String customerName) {
        getViewModel(fragmentActivity).setCustomerName(customerName);
    }

    public static String getCustomerName(FragmentActivity fragmentActivity) {
        return getViewModel(fragmentActivity).getCustomerName();
    }

    public static void setPhone(FragmentActivity fragmentActivity, String phone) {
        getViewModel(fragmentActivity).setPhone(phone);
    }

    public static String getPhone(FragmentActivity fragmentActivity) {
        return getViewModel(fragmentActivity).getPhone();
    }

    public static void setRequestCode(FragmentActivity  fragmentActivity, String requestCode) {
        getViewModel(fragmentActivity).setRequestCode(requestCode);
    }

    public static String getRequestCode(FragmentActivity fragmentActivity) {
        return getViewModel(fragmentActivity).getRequestCode();
    }

    public static void setResponseCode(FragmentActivity fragmentActivity, String responseCode) {
        getViewModel(fragmentActivity).setResponseCode(responseCode);
    }

    public static String getResponseCode(FragmentActivity fragmentActivity) {
        return getViewModel(fragmentActivity).getResponseCode();
    }

    public static void setPassword(FragmentActivity fragmentActivity, String password) {
        getViewModel(fragmentActivity).setPassword(password);
    }

    /**
     * Nothing in this helper sets this value except copyFrom.
     */
    public static CustomerFlowType getWorkType(FragmentActivity fragmentActivity) {
        return getViewModel(fragmentActivity).getWorkType();
    }

    public static String getPassword(FragmentActivity fragmentActivity) {
        return getViewModel(fragmentActivity).getPassword();
    }


    /**
     * The first call for an activity builds a CustomerViewModel through the default factory and
     * its no-argument constructor; later calls return that same instance, which outlives
     * configuration changes until the activity finishes for good.
     */
    private static CustomerViewModel getViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(CustomerViewModel.class);
    }
}
