/*
 * Holds an immutable name and an optional value, with value-based equality and hashing so pairs
 * can serve as map keys or be compared in sets. The name is required; a null value is allowed and
 * handled by toString, equals and hashCode.
 */
package com.dianping.apache.http.message;

import com.dianping.apache.http.NameValueType;

import java.io.Serializable;

public class NameValuePair implements NameValueType, Serializable, Cloneable {
    private static final long serialVersionUID = -6437800749411518984L;
    public static final int INITIAL_HASH = 17;
    public static final int HASH_MULTIPLIER = 37;
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        // Only the name is checked; value may stay null.
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        // A null value prints only the name; ("a", "b") prints "a=b".
        if (this.value == null) {
            return this.name;
        }
        int capacity = this.name.length() + 1 + this.value.length();
        StringBuilder builder = new StringBuilder(capacity);
        builder.append(this.name).append("=").append(this.value);
        return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses instanceof, so a subclass instance can compare equal to a base instance with the
        // same name and value.
        if ((obj instanceof NameValuePair)) {
            NameValuePair other = (NameValuePair) obj;
            return (this.name.equals(other.name)) && (equalsNullable(this.value, other.value));
        }
        return false;
    }

    public boolean equalsNullable(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Computed as (17*37 + nameHash)*37 + valueHash, with a null value contributing 0, so pairs
     * that are equal under equals get equal hashes.
     */
    @Override
    public int hashCode() {
        int hash = INITIAL_HASH;
        hash = hashWith(hash, this.name);
        hash = hashWith(hash, this.value);
        return hash;
    }

    private int hashWith(int seed, Object obj) {
        return combineHash(seed, obj != null ? obj.hashCode() : 0);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private int combineHash(int seed, int hash) {
        return seed * HASH_MULTIPLIER + hash;
    }
}
