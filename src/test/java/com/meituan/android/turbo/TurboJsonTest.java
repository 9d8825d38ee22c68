package com.meituan.android.turbo;

import android.app.Application;
import android.util.SparseArray;
import android.util.SparseLongArray;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * TurboJson writes sparse arrays, collections, maps and arrays and reads them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TurboJsonTest {

    @Test
    public void sparseLongArrayRoundTrip() throws Exception {
        SparseLongArray array = new SparseLongArray();
        array.put(5, 10L);
        array.put(2, 7L);
        String json = TurboJson.toJson(array);
        assertEquals("{\"mSize\":2,\"mKeys\":[2,5],\"mValues\":[7,10]}", json);
        SparseLongArray back = TurboJson.fromJson(SparseLongArray.class, json);
        assertEquals(2, back.size());
        assertEquals(10L, back.get(5));
        assertEquals(7L, back.get(2));
    }

    @Test
    public void sparseArrayOfListsRoundTrip() throws Exception {
        SparseArray<List<String>> array = new SparseArray<>();
        array.put(3, new ArrayList<>(Arrays.asList("a", "b")));
        String json = TurboJson.toJson(array);
        SparseArray<List<String>> back = TurboJson.fromJson(new TypeToken<SparseArray<List<String>>>() {
        }.getType(), json);
        assertEquals(Arrays.asList("a", "b"), back.get(3));
    }

    @Test
    public void mapAndArray() throws Exception {
        Map<Long, Integer> map = TurboJson.fromJson(new TypeToken<Map<Long, Integer>>() {
        }.getType(), "{\"7\":3}");
        assertEquals(Integer.valueOf(3), map.get(7L));
        int[] ints = TurboJson.fromJson(int[].class, TurboJson.toJson(new int[]{4, 5}));
        assertEquals(5, ints[1]);
    }
}
