/*
 * Converts an Android SparseLongArray to a JSON object holding its size, an mKeys array and a
 * parallel mValues array, and rebuilds it from that form. read accepts the three fields in any
 * order, skips unknown ones, and pairs keys with values by index.
 */
package com.meituan.android.turbo.converter;

import android.annotation.SuppressLint;
import android.util.SparseLongArray;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SparseLongArrayConverter extends Converter2 {

    public static final Converter2 INSTANCE = new SparseLongArrayConverter();

    /**
     * NewApi is suppressed because SparseLongArray needs API 18; TurboJson registers this
     * converter only on such devices.
     */
    @SuppressLint("NewApi")
    @Override
    public <T> void write(T target, JsonWriter jsonWriter) throws IOException, TurboException {

        SparseLongArray sparseLongArray = (SparseLongArray) target;
        if(null == sparseLongArray) {
            jsonWriter.nullValue();
            return;
        }

        final int size = sparseLongArray.size();

        // For keys 3→10 and 7→20 this writes {"mSize":2,"mKeys":[3,7],"mValues":[10,20]}; keyAt
        // and valueAt walk the same index, so the pairs stay aligned in ascending key order.
        jsonWriter.beginObject();
        jsonWriter.name("mSize");
        jsonWriter.value(size);

        jsonWriter.name("mKeys");
        jsonWriter.beginArray();
        for(int i = 0; i < size; i++) {
            jsonWriter.value(sparseLongArray.keyAt(i));
        }
        jsonWriter.endArray();

        jsonWriter.name("mValues");
        jsonWriter.beginArray();
        for(int i = 0; i < size; i++) {
            jsonWriter.value(sparseLongArray.valueAt(i));
        }
        jsonWriter.endArray();

        jsonWriter.endObject();
    }

    @SuppressLint("NewApi")
    @Override
    public <T> T read(Type type, JsonReader jsonReader) throws IOException, TurboException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }

        List<Integer> keys = new ArrayList<>();
        List<Long> values = new ArrayList<>();
        // mSize, not the list lengths, decides how many pairs are restored: if mSize is absent the
        // result is empty, and if it exceeds either list, get throws IndexOutOfBoundsException.
        int size = 0;

        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String key = jsonReader.nextName();
            if("mSize".equals(key)) {
                size = jsonReader.nextInt();
            } else if("mKeys".equals(key)) {
                jsonReader.beginArray();
                while(jsonReader.hasNext()) {
                    keys.add(jsonReader.nextInt());
                }
                jsonReader.endArray();
            } else if("mValues".equals(key)) {
                jsonReader.beginArray();
                while(jsonReader.hasNext()) {
                    values.add(jsonReader.nextLong());
                }
                jsonReader.endArray();
            } else {
                jsonReader.skipValue();
            }
        }

        jsonReader.endObject();

        // size is also the initial capacity; put keeps keys sorted, so the input keys need not be
        // ascending, and a duplicate key keeps its last value.
        SparseLongArray sparseLongArray = new SparseLongArray(size);
        for(int i = 0; i < size; i++) {
            sparseLongArray.put(keys.get(i), values.get(i));
        }

        return (T)sparseLongArray;
    }

}
