package com.meituan.android.turbo.converter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Boolean values as JSON booleans.
 */
public class BooleanConverter extends Converter2 {

    public static final Converter2 INSTANCE = new BooleanConverter();

    @Override
    public <T> void write(T target, JsonWriter jsonWriter) throws IOException, TurboException {
        if (target == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.value((Boolean) target);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T read(Type type, JsonReader jsonReader) throws IOException, TurboException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        return (T) Boolean.valueOf(jsonReader.nextBoolean());
    }
}
