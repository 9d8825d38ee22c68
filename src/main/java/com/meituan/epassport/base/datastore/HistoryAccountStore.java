package com.meituan.epassport.base.datastore;

import android.support.annotation.af;

import java.util.Map;

/**
 * Saved passwords, keyed by login. getAll returns every stored login with its entry.
 */
public interface HistoryAccountStore extends VersionedStore {

    void put(final String login, @af HistoryAccountInfo historyAccountInfo);

    HistoryAccountInfo get(final String login);

    void update(final String login, @af HistoryAccountInfo historyAccountInfo);

    void remove(final String login);

    int getSize();

    @af Map<String, HistoryAccountInfo> getAll();
}
