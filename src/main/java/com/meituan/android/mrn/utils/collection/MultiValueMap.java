/*
 * Maps each key to a collection of values, with the backing map and the per-key collections built
 * by a Config2, so callers can choose weak keys, concurrent containers or duplicate handling. The
 * backing map stays null until the first insert creates it through getOrCreateCollection, and
 * every read method treats a null map as empty. Removing the last value of a key drops the key,
 * and removeValue sweeps every key for one value.
 */
package com.meituan.android.mrn.utils.collection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 多值字典
 */
public class MultiValueMap<K, V> {

  /**
   * Container factory: by default a HashMap of ArrayLists with duplicate values rejected per key;
   * an anonymous subclass overrides single methods to change one choice.
   */
  public static class Config2<K, V> {

    public Map<K, Collection<V>> createMap() {
      return new HashMap<>();
    }

    public Collection<V> createCollection() {
      return new ArrayList<>();
    }

    /**
     * When false, put and putAllValues skip a value already equal to one in the key's collection,
     * so adding "a" twice under key k leaves [a].
     */
    public boolean allowsDuplicates() {
      return false;
    }
  }

  public static <K, V> MultiValueMap<K, V> createWeak() {
    return new MultiValueMap<>(new Config2<K, V>() {
      @Override
      public Map<K, Collection<V>> createMap() {
        // Keys are held weakly, so an entry and its whole value collection can disappear once the
        // key is no longer referenced elsewhere.
        return new WeakHashMap<>();
      }
    });
  }

  public static <K, V> MultiValueMap<K, V> createConcurrent() {
    return new MultiValueMap<>(new Config2<K, V>() {
      @Override
      public Map<K, Collection<V>> createMap() {
        // ConcurrentHashMap rejects null keys, so this variant needs non-null keys; the
        // copy-on-write lists give iterators a snapshot while other threads add values.
        return new ConcurrentHashMap<>();
      }

      @Override
      public Collection<V> createCollection() {
        return new CopyOnWriteArrayList<>();
      }
    });
  }

  /**
   * Created lazily on first insert and never reset to null; clear empties it in place.
   */
  protected Map<K, Collection<V>> map;

  protected final Config2<K, V> config;

  public MultiValueMap() {
    this.config = new Config2<>();
  }

  public MultiValueMap(Config2<K, V> config) {
    if (config == null) {
      throw new NullPointerException("MultiValueMap: The param config is null");
    }
    this.config = config;
  }

  public int size() {
    return map == null ? 0 : map.size();
  }

  public boolean isEmpty() {
    return map == null || map.isEmpty();
  }

  public boolean containsKey(@Nullable K key) {
    return map != null && map.containsKey(key);
  }

  public boolean containsValue(@Nullable V value) {
    // Linear scan over every key's collection, matching through each collection's contains, so
    // equality follows equals.
    for (Collection<V> v : values()) {
      if (v.contains(value)) {
        return true;
      }
    }
    return false;
  }

  @Nullable
  public Collection<V> get(@Nullable K key) {
    // Returns the stored collection itself, not a copy, so changes to it write through; null when
    // the key has no values.
    return getCollection(key);
  }

  protected Collection<V> getCollection(@Nullable K key) {
    return map == null
            ? null
            : map.get(key);
  }

  @Nullable
  public V put(@Nullable K key, @Nullable V value) {
    Collection<V> values = getOrCreateCollection(key);
    if (this.config.allowsDuplicates()) {
      values.add(value);
    } else {
      if (!values.contains(value)) {
        values.add(value);
      }
    }
    // Returns the given value whether or not it was actually added.
    return value;
  }

  /**
   * Synchronized so two first inserts cannot both create the map, or both create a collection for
   * one key and have the second replace the first.
   */
  protected synchronized Collection<V> getOrCreateCollection(@Nullable K key) {
    if (map == null) {
      map = config.createMap();
    }

    Collection<V> values = map.get(key);
    if (values == null) {
      values = config.createCollection();
      map.put(key, values);
    }

    return values;
  }

  @Nullable
  public Collection<? extends V> putAllValues(@Nullable K key, @Nullable Collection<? extends V> values) {
    if (values == null) {
      return null;
    }

    Collection<V> storedValues = getOrCreateCollection(key);
    if (this.config.allowsDuplicates()) {
      storedValues.addAll(values);
    } else {
      for (V value : values) {
        if (!storedValues.contains(value)) {
          storedValues.add(value);
        }
      }
    }
    // Returns the argument collection, not just the values that were new.
    return values;
  }

  @Nullable
  public Collection<V> removeAll(@Nullable K key) {
    if (map == null) {
      return null;
    }
    return map.remove(key);
  }

  @Nullable
  public V remove(@Nullable K key, V value) {
    Collection<V> values = getCollection(key);

    V result = null;

    if (values != null) {
      if (values.remove(value)) {
        result = value;
      }

      // Drops a key whose collection became empty, so containsKey and size only count keys that
      // still hold values.
      if (values.size() <= 0) {
        removeAll(key);
      }
    }

    return result;
  }

  public V removeValue(V value) {
    if (map == null || value == null) {
      return null;
    }

    boolean removed = false;
    // iterate over a copy, remove() may drop emptied keys from the map
    for (K key : new ArrayList<>(map.keySet())) {
      // Reference comparison works because remove returns the passed value itself on success and
      // null otherwise.
      if (remove(key, value) == value) {
        removed = true;
      }
    }

    return !removed ? null : value;
  }

  public void putAllMap(Map<? extends K, Collection<? extends V>> map) {
    if (map == null) {
      return;
    }

    for (Map.Entry<? extends K, Collection<? extends V>> entry : map.entrySet()) {
      // Each entry merges into existing collections through putAllValues, so duplicate rules apply
      // and null value collections are skipped.
      this.putAllValues(entry.getKey(), entry.getValue());
    }
  }

  public void clear() {
    if (map != null) {
      map.clear();
    }
  }

  @NonNull
  public Set<K> keySet() {
    Set<K> result = map == null ? null : map.keySet();
    // Returns the backing map's live key set when present, so removals through it affect this map.
    return result == null ? Collections.<K>emptySet() : result;
  }

  @NonNull
  public Collection<Collection<V>> values() {
    Collection<Collection<V>> result = map == null ? null : map.values();
    return result == null ? Collections.<Collection<V>>emptyList() : result;
  }

  @NonNull
  public Set<Map.Entry<K, Collection<V>>> entrySet() {
    Set<Map.Entry<K, Collection<V>>> result = map == null ? null : map.entrySet();
    return result == null ? Collections.<Map.Entry<K, Collection<V>>>emptySet() : result;
  }
}
