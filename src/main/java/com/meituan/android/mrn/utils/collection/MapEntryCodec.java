package com.meituan.android.mrn.utils.collection;

/**
 * Turns a map key or value into the string PersistentMap stores, and back.
 */
public interface MapEntryCodec<T> {
    MapEntryCodec<String> STRING = new MapEntryCodec<String>() {
        @Override
        public String encode(String value) {
            return value;
        }

        @Override
        public String decode(String encoded) {
            return encoded;
        }
    };

    /** Keys and values that are strings already. */
    MapEntryCodec<String> DEFAULT_CODEC = STRING;

    String encode(T value);

    T decode(String encoded);
}
