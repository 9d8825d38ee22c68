package com.meituan.android.turbo.converter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.TypeUtils;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Arrays, of objects or primitives, as JSON arrays.
 */
public class ArrayConverter extends Converter2 {

    public static final Converter2 INSTANCE = new ArrayConverter();

    @Override
    public <T> void write(T target, JsonWriter jsonWriter) throws IOException, TurboException {
        if (target == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginArray();
        int length = Array.getLength(target);
        for (int i = 0; i < length; i++) {
            writeValue(Array.get(target, i), jsonWriter);
        }
        jsonWriter.endArray();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T read(Type type, JsonReader jsonReader) throws IOException, TurboException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        Type componentType = type instanceof GenericArrayType
                ? ((GenericArrayType) type).getGenericComponentType()
                : TypeUtils.getRawType(type).getComponentType();
        List<Object> values = new ArrayList<>();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            values.add(readValue(componentType, jsonReader));
        }
        jsonReader.endArray();
        Object array = Array.newInstance(TypeUtils.getRawType(componentType), values.size());
        for (int i = 0; i < values.size(); i++) {
            Array.set(array, i, values.get(i));
        }
        return (T) array;
    }
}
