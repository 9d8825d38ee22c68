/*
 * Holds the fields gathered in one customer flow: account id, login, check type, customer name,
 * phone, request and response codes, password and flow type, with plain getters and setters and no
 * validation. As both a ViewModel and Serializable, the same type can be kept per activity by the
 * ViewModel framework and also written with Java serialization. CustomerViewModelHelper reads and
 * writes these fields through the activity-scoped instance.
 */
package com.meituan.epassport.manage.customer.viewModel;

import android.arch.lifecycle.ViewModel;

import com.meituan.epassport.manage.customer.CustomerFlowType;

import java.io.Serializable;

public class CustomerViewModel extends ViewModel implements Serializable {
    private String accountId;
    private String login;
    /**
     * A primitive, so it reads 0 until setCheckType is called, while the String fields read null.
     */
    private int checkType;
    private String customerName;
    private String phone;
    private String requestCode;
    private String responseCode;
    private String password;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }

    /**
     * Declared apart from the other fields but handled the same way: copyFrom in
     * CustomerViewModelHelper copies it and toString prints it.
     */
    private CustomerFlowType workType;

    public void setWorkType(CustomerFlowType workType) {
        this.workType = workType;
    }

    public CustomerFlowType getWorkType() {
        return workType;
    }

    @Override
    public String toString() {
        return "CustomerViewModel{" +
                "accountId='" + accountId + '\'' +
                ", login='" + login + '\'' +
                ", checkType=" + checkType +
                ", customerName='" + customerName + '\'' +
                ", phone='" + phone + '\'' +
                ", requestCode='" + requestCode + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", workType=" + workType +
                ", password='" + password + '\'' +
                '}';
    }
}
