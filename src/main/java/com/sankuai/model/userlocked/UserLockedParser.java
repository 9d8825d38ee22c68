/*
 * Adds a general-scene lock check to HttpModel parsing. Each element goes through checkUserLocked
 * first, so a code from 401 to 405 raises UserLockedException before the superclass parses it.
 */
package com.sankuai.model.userlocked;

import com.google.gson.JsonElement;
import com.sankuai.model.HttpModel;

import org.apache.http.client.HttpResponseException;

public abstract class UserLockedParser<T> extends HttpModel<T> implements UserLockable {

    private final UserLockChecker userLockChecker = new UserLockChecker(UserLockChecker.LockScene.GENERAL);

    @Override
    protected void parseElement(JsonElement jsonElement) throws HttpResponseException {
        checkUserLocked(jsonElement);
        super.parseElement(jsonElement);
    }

    @Override
    public void checkUserLocked(JsonElement resp) throws UserLockedException {
        userLockChecker.checkUserLocked(resp);
    }
}
