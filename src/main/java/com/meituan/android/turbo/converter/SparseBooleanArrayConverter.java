package com.meituan.android.turbo.converter;

import android.util.SparseBooleanArray;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * SparseBooleanArray as {"mSize":n,"mKeys":[...],"mValues":[...]}, keys ascending, values parallel to them.
 */
public class SparseBooleanArrayConverter extends Converter2 {

    public static final Converter2 INSTANCE = new SparseBooleanArrayConverter();

    @Override
    public <T> void write(T target, JsonWriter jsonWriter) throws IOException, TurboException {
        SparseBooleanArray sparse = (SparseBooleanArray) target;
        if (null == sparse) {
            jsonWriter.nullValue();
            return;
        }
        final int size = sparse.size();

        jsonWriter.beginObject();
        jsonWriter.name("mSize");
        jsonWriter.value(size);

        jsonWriter.name("mKeys");
        jsonWriter.beginArray();
        for (int i = 0; i < size; i++) {
            jsonWriter.value(sparse.keyAt(i));
        }
        jsonWriter.endArray();

        jsonWriter.name("mValues");
        jsonWriter.beginArray();
        for (int i = 0; i < size; i++) {
            jsonWriter.value(sparse.valueAt(i));
        }
        jsonWriter.endArray();

        jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T read(Type type, JsonReader jsonReader) throws IOException, TurboException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }

        List<Integer> keys = new ArrayList<>();
        List<Boolean> values = new ArrayList<>();
        int size = 0;

        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String key = jsonReader.nextName();
            if ("mSize".equals(key)) {
                size = jsonReader.nextInt();
            } else if ("mKeys".equals(key)) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    keys.add(jsonReader.nextInt());
                }
                jsonReader.endArray();
            } else if ("mValues".equals(key)) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    values.add(jsonReader.nextBoolean());
                }
                jsonReader.endArray();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();

        SparseBooleanArray sparse = new SparseBooleanArray(size);
        for (int i = 0; i < size; i++) {
            sparse.put(keys.get(i), values.get(i));
        }
        return (T) sparse;
    }
}
