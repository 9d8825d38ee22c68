/*
 * Contract for saved login credentials keyed by login: add or replace, read one, remove, count,
 * and read all as a map annotated non-null.
 */
package com.meituan.epassport.base.datastore;

import android.support.annotation.NonNull;

import java.util.Map;

public interface HistoryAccountStore extends VersionedStore {

    void put(final String login, @NonNull HistoryAccountInfo historyAccountInfo);

    HistoryAccountInfo get(final String login);

    void update(final String login, @NonNull HistoryAccountInfo historyAccountInfo);

    void remove(final String login);

    int getSize();

    @NonNull Map<String, HistoryAccountInfo> getAll();
}
