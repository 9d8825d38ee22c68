package com.sankuai.model.userlocked;

import com.google.gson.JsonElement;

/**
 * Checks a response for a locked account.
 */
public interface UserLockable {
    void checkUserLocked(JsonElement resp) throws UserLockedException;
}
