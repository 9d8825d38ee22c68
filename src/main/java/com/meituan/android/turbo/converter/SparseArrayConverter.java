package com.meituan.android.turbo.converter;

import android.util.SparseArray;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.TypeUtils;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * SparseArray as {"mSize":n,"mKeys":[...],"mValues":[...]}, keys ascending, values parallel to them.
 * The int-keyed arrays with primitive values override the access methods below and keep this shape.
 */
public class SparseArrayConverter extends Converter2 {

    public static final Converter2 INSTANCE = new SparseArrayConverter();

    @Override
    public <T> void write(T target, JsonWriter jsonWriter) throws IOException, TurboException {
        if (null == target) {
            jsonWriter.nullValue();
            return;
        }
        final int size = size(target);

        jsonWriter.beginObject();
        jsonWriter.name("mSize");
        jsonWriter.value(size);

        jsonWriter.name("mKeys");
        jsonWriter.beginArray();
        for (int i = 0; i < size; i++) {
            jsonWriter.value(keyAt(target, i));
        }
        jsonWriter.endArray();

        jsonWriter.name("mValues");
        jsonWriter.beginArray();
        for (int i = 0; i < size; i++) {
            writeValue(valueAt(target, i), jsonWriter);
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

        Type valueType = valueType(type);
        List<Integer> keys = new ArrayList<>();
        List<Object> values = new ArrayList<>();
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
                    values.add(readValue(valueType, jsonReader));
                }
                jsonReader.endArray();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();

        Object sparse = create(size);
        for (int i = 0; i < size; i++) {
            put(sparse, keys.get(i), values.get(i));
        }
        return (T) sparse;
    }

    protected Type valueType(Type type) {
        return TypeUtils.getTypeArgument(type, 0);
    }

    protected int size(Object sparse) {
        return ((SparseArray<?>) sparse).size();
    }

    protected int keyAt(Object sparse, int index) {
        return ((SparseArray<?>) sparse).keyAt(index);
    }

    protected Object valueAt(Object sparse, int index) {
        return ((SparseArray<?>) sparse).valueAt(index);
    }

    protected Object create(int size) {
        return new SparseArray<>(size);
    }

    @SuppressWarnings("unchecked")
    protected void put(Object sparse, int key, Object value) {
        ((SparseArray<Object>) sparse).put(key, value);
    }
}
