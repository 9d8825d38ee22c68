package com.sankuai.model.userlocked;

import org.apache.http.client.HttpResponseException;

/**
 * The server answered that the account is locked: its code (401 to 405) and message.
 */
public class UserLockedException extends HttpResponseException {

    public UserLockedException(int code, String message) {
        super(code, message);
    }
}
