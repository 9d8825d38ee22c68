/*
 * Keeps the last known city and coordinates in a private SharedPreferences file named after the
 * tag, behind a process-wide singleton. The typed save and get methods go through fixed keys, and
 * putValue routes each value type to the matching editor call and commits at once. The location
 * code calls saveLocation, saveCityId and saveCityName after each accepted fix. Latitude and
 * longitude are stored as strings, so getLocation returns a pair of strings that are null until
 * the first save.
 */
package com.sankuai.erp.mstore.business.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.sankuai.ng.common.log.Log2;

import java.util.Map;
import java.util.Set;

public class LocalDataManager {
    private final String tag = "LocalDataManager";

    private static LocalDataManager instance;

    String cityIdKey = "city_id";
    String cityNameKey = "city_name";
    String latKey = "lat";
    String lngKey = "lng";

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    private LocalDataManager(Context context) {
        preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        // A single editor is shared by all calls, and each putValue commits synchronously.
        editor = preferences.edit();
    }

    public static synchronized LocalDataManager getInstance(Context context) {
        if (instance == null) {
            // The first caller's context is used to open the preferences, and later contexts are
            // ignored.
            instance = new LocalDataManager(context);
        }

        return instance;
    }

    public void saveCityId(long cityId) {
        Log2.info(tag, "saveCityId : " + cityId);
        putValue(cityIdKey, cityId);
    }

    public long getCityId() {
        // Returns 0 when no city id was saved.
        return preferences.getLong(cityIdKey, 0L);
    }

    public void saveCityName(String name) {
        Log2.info(tag, "saveCityName : " + name);
        putValue(cityNameKey, name);
    }

    public String getCityName() {
        return preferences.getString(cityNameKey, null);
    }

    public void saveLocation(double latitude, double longitude) {
        Log2.info(tag, "saveLocation latitude : " + latitude + " longitude:" + longitude);
        putValue(latKey, String.valueOf(latitude));
        putValue(lngKey, String.valueOf(longitude));
    }

    public Pair<String, String> getLocation() {
         return new Pair<>(preferences.getString(latKey, null), preferences.getString(lngKey, null));
    }

    @SuppressLint("CommitPrefEdits")
    public <T> void putValue(String key, T value) {
        if (value == null) {
            // A null value deletes the key instead of storing anything.
            editor.remove(key).commit();
            return;
        }

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (long) value);
        } else if (value instanceof Set) {
            Set<?> set = (Set<?>) value;
            // Only the first element is checked. An empty set, or one whose first element is not a
            // String, removes the key.
            if (set.isEmpty()
                    || !(set.iterator().next() instanceof String)) {
                editor.remove(key);
            } else {
                editor.putStringSet(key, (Set<String>) set);
            }
        } else {
            // Unsupported types such as Double drop any existing value for the key.
            if (preferences.contains(key)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String key) {
        // Reads the whole preference map for one key. A wrong T is not caught here and fails as a
        // ClassCastException where the caller uses the result.
        Map<String, Object> map = (Map<String, Object>) preferences.getAll();
        return (T) map.get(key);
    }
}
