package com.sankuai.model;

import java.io.InputStream;

/**
 * A keyed cache of one stream at a time: setKey picks the entry the other calls work on.
 */
public interface Cache2 {

    InputStream openStream();

    void writeStream(InputStream input);

    boolean hasCache();

    boolean isExpired();

    void delete();

    Cache2 setKey(String key);

    Cache2 setMaxAge(long milliseconds);

    long getLastModified();

    void touch();
}
