package com.meituan.android.mrn.utils.collection;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A map kept in SharedPreferences under one key, as a JSON object of encoded keys and values.
 * It starts with the stored entries, then the given map's entries on top; every change is saved.
 */
public class PersistentMap<K, V> extends AbstractMap<K, V> {
    private final Map<K, V> map = new HashMap<>();
    private final SharedPreferences prefs;
    private final String prefKey;
    private final MapEntryCodec<K> keyCodec;
    private final MapEntryCodec<V> valueCodec;

    @SuppressWarnings("unchecked")
    public PersistentMap(Map<K, V> initial, Context context, SharedPreferences prefs, String prefKey,
                         MapEntryCodec keyCodec, MapEntryCodec valueCodec) {
        this.prefs = prefs;
        this.prefKey = prefKey;
        this.keyCodec = keyCodec;
        this.valueCodec = valueCodec;
        load();
        if (initial != null && !initial.isEmpty()) {
            map.putAll(initial);
            save();
        }
    }

    private void load() {
        String stored = prefs.getString(prefKey, null);
        if (stored == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(stored);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(keyCodec.decode(key), valueCodec.decode(json.optString(key, null)));
            }
        } catch (JSONException ignored) {
        }
    }

    private void save() {
        JSONObject json = new JSONObject();
        try {
            for (Entry<K, V> e : map.entrySet()) {
                json.put(keyCodec.encode(e.getKey()), valueCodec.encode(e.getValue()));
            }
        } catch (JSONException ignored) {
        }
        prefs.edit().putString(prefKey, json.toString()).apply();
    }

    @Override
    public synchronized V get(Object key) {
        return map.get(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        V old = map.put(key, value);
        save();
        return old;
    }

    @Override
    public synchronized V remove(Object key) {
        V old = map.remove(key);
        save();
        return old;
    }

    @Override
    public synchronized void clear() {
        map.clear();
        save();
    }

    @Override
    public synchronized Set<Entry<K, V>> entrySet() {
        final Set<Entry<K, V>> snapshot = new HashMap<>(map).entrySet();
        return new AbstractSet<Entry<K, V>>() {
            @Override
            public Iterator<Entry<K, V>> iterator() {
                final Iterator<Entry<K, V>> it = snapshot.iterator();
                return new Iterator<Entry<K, V>>() {
                    private Entry<K, V> current;

                    @Override
                    public boolean hasNext() {
                        return it.hasNext();
                    }

                    @Override
                    public Entry<K, V> next() {
                        current = it.next();
                        return new SimpleEntry<K, V>(current) {
                            @Override
                            public V setValue(V value) {
                                super.setValue(value);
                                return PersistentMap.this.put(getKey(), value);
                            }
                        };
                    }

                    @Override
                    public void remove() {
                        it.remove();
                        PersistentMap.this.remove(current.getKey());
                    }
                };
            }

            @Override
            public int size() {
                return snapshot.size();
            }
        };
    }
}
