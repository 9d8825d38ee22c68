/*
 * Carries a failed API answer as an exception: the constructor fills the numeric code and message
 * fields, and callers then attach the answer's data and risk-verification details through setters.
 * Every message getter reads the one mutable message field.
 */
package com.meituan.epassport.base.network.errorhandling;

/**
 * A failed API answer: its status code and message, the answer's data, and the risk-verification
 * data (request code, verify type) the server sent with it.
 */
public class ApiException extends EPassportException {

    public final int code;

    public final int errorCode;

    public String message;

    public String errorMessage;

    public String statusMessage;

    private Object data;

    private String requestCode;

    private String verifyRequestCode;

    private String verifyType;

    private boolean secondVerify;

    private String maskMobile;

    /**
     * Both code fields get the same value and, being final, stay equal; the three message strings
     * start equal, but setMessage later changes only message, leaving errorMessage and
     * statusMessage with the original text.
     */
    public ApiException(int code, String message) {
        super(message);
        this.code = code;
        this.errorCode = code;
        this.message = message;
        this.errorMessage = message;
        this.statusMessage = message;
    }

    public int getCode() {
        return code;
    }

    public int getStatusCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }

    public String getErrorMsg() {
        return message;
    }

    public String getDescription() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Yields null both when no data was set and when data holds some other type, such as a plain
     * string.
     */
    public com.meituan.epassport.base.network.model.DataBaseModel getErrorData() {
        return data instanceof com.meituan.epassport.base.network.model.DataBaseModel
                ? (com.meituan.epassport.base.network.model.DataBaseModel) data : null;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public void setVerifyRequestCode(String verifyRequestCode) {
        this.verifyRequestCode = verifyRequestCode;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public boolean isSecondVerify() {
        return secondVerify;
    }

    public void setSecondVerify(boolean secondVerify) {
        this.secondVerify = secondVerify;
    }

    public void setMaskMobile(String maskMobile) {
        this.maskMobile = maskMobile;
    }

    public String getVerifyType() {
        return verifyType;
    }
}
