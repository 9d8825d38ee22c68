package com.sankuai.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Base of the models read from the server's JSON: read converts a response to T with Gson.
 */
public abstract class BaseModel<T> {
    protected final Gson gson = new Gson();

    /**
     * The type responses are read as: the first concrete type argument found on the way up from
     * the model's class (e.g. Foo extends TracedResponse<Bar> reads Bar).
     */
    protected Type getType() {
        for (Class<?> cls = getClass(); cls != null && cls != BaseModel.class; cls = cls.getSuperclass()) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (!(argument instanceof TypeVariable)) {
                    return argument;
                }
            }
        }
        return Object.class;
    }

    /**
     * Converts one response to T.
     */
    public T read(JsonElement json) throws IOException {
        try {
            return gson.fromJson(json, getType());
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }
}
