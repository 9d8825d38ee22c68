package com.meituan.epassport.manage.customer.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * The accounts found for an appeal, and the request code that goes on with the flow.
 */
@Keep
public class CustomerAccountInfo implements Serializable {

    private String requestCode;
    private List<AccountInfo> customerAcctInfos;

    public String getRequestCode() {
        return requestCode;
    }

    public List<AccountInfo> getCustomerAcctInfos() {
        return customerAcctInfos;
    }

    @Keep
    public static class AccountInfo implements Serializable {
        private String acctId;
        private String login;
        private String phone;
        private String customerName;
        private String customerType;
        private String bizLine;
        private boolean submit;

        public String getAcctId() {
            return acctId;
        }

        public String getLogin() {
            return login;
        }

        public String getPhone() {
            return phone;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getCustomerType() {
            return customerType;
        }

        public String getBizLine() {
            return bizLine;
        }

        public boolean isSubmit() {
            return submit;
        }
    }
}
