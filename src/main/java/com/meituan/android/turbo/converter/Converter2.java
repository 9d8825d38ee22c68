package com.meituan.android.turbo.converter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.TurboJson;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Writes one type to JSON and reads it back. TurboJson picks the converter by class; elements of
 * containers go through the converters of their own classes.
 */
public abstract class Converter2 {

    public abstract <T> void write(T target, JsonWriter jsonWriter) throws IOException, TurboException;

    public abstract <T> T read(Type type, JsonReader jsonReader) throws IOException, TurboException;

    /** Writes a value of any class, null as JSON null. */
    protected static void writeValue(Object value, JsonWriter jsonWriter) throws IOException, TurboException {
        if (value == null) {
            jsonWriter.nullValue();
        } else {
            TurboJson.getConverter(value.getClass()).write(value, jsonWriter);
        }
    }

    /** Reads a value of the given type; for Object the JSON decides (numbers as Double). */
    protected static Object readValue(Type type, JsonReader jsonReader) throws IOException, TurboException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        if (type == Object.class) {
            return new Gson().fromJson(jsonReader, Object.class);
        }
        return TurboJson.getConverter(type).read(type, jsonReader);
    }
}
