package com.meituan.android.turbo.converter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Float values as JSON numbers.
 */
public class FloatConverter extends Converter2 {

    public static final Converter2 INSTANCE = new FloatConverter();

    @Override
    public <T> void write(T target, JsonWriter jsonWriter) throws IOException, TurboException {
        if (target == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.value(((Float) target).floatValue());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T read(Type type, JsonReader jsonReader) throws IOException, TurboException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        return (T) Float.valueOf((float) jsonReader.nextDouble());
    }
}
