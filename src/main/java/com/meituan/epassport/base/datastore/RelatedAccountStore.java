/*
 * Contract for other signed-in accounts kept by login, stored either from a User or from a
 * TokenBaseModel. The update variants mirror put, and getAll is annotated non-null.
 */
package com.meituan.epassport.base.datastore;

import android.support.annotation.NonNull;

import com.meituan.epassport.base.network.model.TokenBaseModel;

import java.util.Map;

public interface RelatedAccountStore extends VersionedStore {

    void put(final String login, @NonNull final User user);

    void putTokenModel(final String login, @NonNull final TokenBaseModel tokenBaseModel);

    User get(final String login);

    void update(final String login, @NonNull final User user);

    void updateTokenModel(final String login, @NonNull final TokenBaseModel tokenBaseModel);

    void remove(final String login);

    int getSize();

    @NonNull Map<String, User> getAll();
}
