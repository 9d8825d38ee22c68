package com.meituan.epassport.base.datastore;

/**
 * The logins used before, as one JSON list.
 */
public interface LoginHistoryStore extends VersionedStore {

    String getHistory();

    void setHistory(String value);
}
