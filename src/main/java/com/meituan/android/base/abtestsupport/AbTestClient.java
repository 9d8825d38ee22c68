/*
 * Keeps the current A/B tests in memory as a map keyed by test name, and persists that map as Gson
 * JSON under one key of the "status" SharedPreferences file so the last fetched set survives
 * restarts. The constructor reloads the stored JSON. requestTests hands the factory last given to
 * setCallFactory (null if none) to ABTestApi, replaces the map and stored JSON from the response,
 * then notifies each registered listener. getStrategy answers from the map unless the ABTestPrefs
 * switch is on, in which case only the ABTestPrefs overrides are consulted.
 */
package com.meituan.android.base.abtestsupport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sankuai.meituan.model.datarequest.abtest.ABTest;
import com.sankuai.meituan.model.datarequest.abtest.ABTestList;
import com.sankuai.ng.retrofit2.Call;
import com.sankuai.ng.retrofit2.Callback;
import com.sankuai.ng.retrofit2.Response;
import com.sankuai.ng.retrofit2.raw.RawCall;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

final class AbTestClient implements ABTestProvider {
    /**
     * Preference key under which the whole name-to-test map is stored as a single JSON string.
     */
    private final String storageKey = "abtest_client";
    private RawCall.Factory callFactory;
    private SharedPreferences prefs;
    private Gson gson;
    /**
     * Name-to-test map, made non-null by the constructor; storeTests swaps in a new map rather
     * than clearing this one, so a map already returned by getTests keeps its old contents.
     */
    private Map<String, ABTest> tests;
    /**
     * Copy-on-write list, so the response callback can iterate it while other threads add or
     * remove listeners without a ConcurrentModificationException.
     */
    private List<ABTestListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    /**
     * Captures the generic Map<String, ABTest> type through an anonymous TypeToken subclass, since
     * Gson cannot recover the type arguments from a plain Class at runtime.
     */
    private final Type mapType = new TypeToken<Map<String, ABTest>>() {
    }.getType();

    AbTestClient(Context context) {
        prefs = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        gson = new Gson();
        // With no stored value, the default empty string makes Gson return null rather than throw;
        // the next check turns that into an empty map.
        tests = gson.fromJson(prefs.getString(storageKey, ""), mapType);
        if (tests == null) {
            tests = new HashMap<>();
        }

        this.context = context;
    }

    @Override
    public synchronized String getStrategy(String name) {
        // A switch value of 1 turns on overrides: the answer then comes only from the overrides,
        // and a name missing there returns null even when a fetched test exists.
        if (ABTestPrefs.loadSwitch(context) == 1) {
            return getOverrideStrategy(name);
        }

        if (tests == null || !tests.containsKey(name))
            return null;

        ABTest test = tests.get(name);

        // A key can be present yet map to null, so the value is checked before its strategy is
        // read.
        if (test != null) {
            return test.getStrategy();
        }
        return null;
    }

    /**
     * 替换并缓存实验列表
     */
    private synchronized void replaceTests(List<ABTest> tests) {
        storeTests(tests);
    }

    /**
     * Builds a fresh map in which a later test with a repeated name replaces an earlier one, then
     * writes the whole map back as JSON; on null input the in-memory map becomes empty and the
     * stored JSON is left as it was.
     */
    private synchronized void storeTests(List<ABTest> items) {
        tests = new HashMap<>();

        if (items == null)
            return;

        for (ABTest test : items) {
            tests.put(test.getName(), test);
        }

        ABTestPrefs.commit(prefs.edit().putString(storageKey, gson.toJson(tests)));
    }

    @Override
    public synchronized void addTest(ABTest test) {
        if (test == null)
            return;

        tests.put(test.getName(), test);
        ABTestPrefs.commit(prefs.edit().putString(storageKey, gson.toJson(tests)));
    }

    private boolean hasTest(String name) {
        return tests.keySet().contains(name);
    }

    synchronized String getOverrideStrategy(String name) {
        // ABTestPrefs.loadOverrides is called on every lookup instead of being cached here; a null
        // result gives a null strategy.
        Map<String, String> overrides = ABTestPrefs.loadOverrides(context);

        return overrides == null ? null : overrides.get(name);
    }

    @Override
    public void requestTests(long cityId, String uuid) {
        // A new call is built for every request; when it is null, no request is made and the
        // current tests stay.
        Call<ABTestList> call = ABTestApi.getInstance(callFactory).getABTests(cityId, uuid);

        if (call == null)
            return;

        call.enqueue(new Callback<ABTestList>() {
            @Override
            public void onResponse(Call<ABTestList> call, Response<ABTestList> response) {
                // Only a successful response with a non-empty data list replaces the tests; an
                // empty list, an error response or a failure keeps the previous set, so a bad
                // fetch does not wipe the cached tests.
                if (response != null && response.isSuccessful() && response.body() != null
                        && response.body().data != null && response.body().data.size() > 0) {
                    List<ABTest> data = response.body().data;
                    // The tests are replaced before the listeners run, so a listener that calls
                    // getStrategy already sees the new set.
                    replaceTests(data);
                    if (listeners != null && listeners.size() > 0) {
                        Iterator<ABTestListener> iter = listeners.iterator();
                        while (iter.hasNext()) {
                            ABTestListener listener = iter.next();
                            listener.onTestsUpdated(data);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ABTestList> call, Throwable t) {

            }
        });
    }

    @Override
    public void addListener(ABTestListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ABTestListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void openDevPage(Activity activity, List<ABTestBean> overrideAbTests) {
        Intent intent = new Intent("com.meituan.android.intent.action.abtest_dev");
        if (overrideAbTests != null && overrideAbTests.size() > 0)
            intent.putExtra("client_abtest_pref", new ArrayList<>(overrideAbTests));
        activity.startActivity(intent);
    }

    @Override
    public synchronized String getActiveTestsString() {
        // Each unfinished test becomes name__strategy__flow, and the set drops exact duplicates;
        // entries are then joined with ___ in no fixed order, e.g. a (s1, flow 2) and b (s2, flow
        // 5) give a__s1__2___b__s2__5 or b__s2__5___a__s1__2. When no test is active the result is
        // null, not an empty string.
        Set<String> abtests = new HashSet<>();
        for (ABTest test : tests.values()) {
            if (test != null && !test.isFinished()) {
                abtests.add(test.getName() + "__" + test.getStrategy() + "__" + test.getFlow());
            }
        }
        if (abtests.size() > 0)
            return join("___", abtests);

        return null;
    }

    @Override
    public Map<String, ABTest> getTests() {
        return tests;
    }

    private <T> String join(String delimiter, T... content) {
        return join(delimiter, Arrays.asList(content));
    }

    /**
     * Joins the toString of each element; a null or empty collection gives an empty string, and a
     * null element throws NullPointerException.
     */
    private <T> String join(String delimiter, Collection<T> content) {
        if (content == null || content.isEmpty()) {
            return "";
        }
        Iterator<T> iterator = content.iterator();
        // Seeding with the first element lets the loop put a delimiter before each later element,
        // so there is no trailing delimiter to trim.
        StringBuilder stringBuilder = new StringBuilder(iterator.next().toString());
        while (iterator.hasNext()) {
            stringBuilder.append(delimiter);
            stringBuilder.append(iterator.next().toString());
        }
        return stringBuilder.toString();
    }

    @Override
    public ABTestProvider setCallFactory(RawCall.Factory callFactory) {
        this.callFactory = callFactory;
        return this;
    }
}
