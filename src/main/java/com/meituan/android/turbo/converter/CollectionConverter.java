package com.meituan.android.turbo.converter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.TypeUtils;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Lists and sets as JSON arrays. Read back, an interface type gives an ArrayList (a
 * LinkedHashSet for a Set); a concrete class is made with its no-arg constructor.
 */
public class CollectionConverter extends Converter2 {

    public static final Converter2 INSTANCE = new CollectionConverter();

    @Override
    public <T> void write(T target, JsonWriter jsonWriter) throws IOException, TurboException {
        if (target == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginArray();
        for (Object element : (Collection<?>) target) {
            writeValue(element, jsonWriter);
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
        Collection<Object> collection = newCollection(TypeUtils.getRawType(type));
        Type elementType = TypeUtils.getTypeArgument(type, 0);
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            collection.add(readValue(elementType, jsonReader));
        }
        jsonReader.endArray();
        return (T) collection;
    }

    @SuppressWarnings("unchecked")
    private static Collection<Object> newCollection(Class<?> raw) throws TurboException {
        if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            return Set.class.isAssignableFrom(raw) ? new LinkedHashSet<>() : new ArrayList<>();
        }
        try {
            return (Collection<Object>) raw.newInstance();
        } catch (Exception e) {
            throw new TurboException("cannot create " + raw.getName(), e);
        }
    }
}
