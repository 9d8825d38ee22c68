package com.meituan.epassport.base.error;

/**
 * An error as the screens show it: its message and whether it is shown as a toast.
 */
public class DialogShowException extends Exception {

    private boolean showToast = true;

    public DialogShowException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public String getErrorMsg() {
        return getMessage();
    }

    public boolean shouldShowToast() {
        return showToast && getMessage() != null && getMessage().length() > 0;
    }

    public boolean needShowToast() {
        return shouldShowToast();
    }

    public boolean shouldShow() {
        return shouldShowToast();
    }
}
