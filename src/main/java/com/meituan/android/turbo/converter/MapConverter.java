package com.meituan.android.turbo.converter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.TurboJson;
import com.meituan.android.turbo.TypeUtils;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps as JSON objects, keys written as their strings. Read back, keys of other types than String
 * are parsed by their own converters; an interface type gives a LinkedHashMap.
 */
public class MapConverter extends Converter2 {

    public static final Converter2 INSTANCE = new MapConverter();

    @Override
    public <T> void write(T target, JsonWriter jsonWriter) throws IOException, TurboException {
        if (target == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginObject();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) target).entrySet()) {
            jsonWriter.name(String.valueOf(entry.getKey()));
            writeValue(entry.getValue(), jsonWriter);
        }
        jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T read(Type type, JsonReader jsonReader) throws IOException, TurboException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        Map<Object, Object> map = newMap(TypeUtils.getRawType(type));
        Type keyType = TypeUtils.getTypeArgument(type, 0);
        Type valueType = TypeUtils.getTypeArgument(type, 1);
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            map.put(readKey(keyType, name), readValue(valueType, jsonReader));
        }
        jsonReader.endObject();
        return (T) map;
    }

    private static Object readKey(Type keyType, String name) throws IOException, TurboException {
        if (keyType == String.class || keyType == Object.class) {
            return name;
        }
        JsonReader keyReader = new JsonReader(new StringReader(name));
        keyReader.setLenient(true);
        return TurboJson.getConverter(keyType).read(keyType, keyReader);
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> newMap(Class<?> raw) throws TurboException {
        if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            return new LinkedHashMap<>();
        }
        try {
            return (Map<Object, Object>) raw.newInstance();
        } catch (Exception e) {
            throw new TurboException("cannot create " + raw.getName(), e);
        }
    }
}
