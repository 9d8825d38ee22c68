/*
 * Serializes a value to a UTF-8 JSON request body. It writes the value through the supplied Gson
 * TypeAdapter into an in-memory okio buffer, then copies out the bytes.
 */
package com.sankuai.ng.retrofit2.converter.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import com.sankuai.ng.retrofit2.Converter;
import com.sankuai.ng.retrofit2.RequestBody;
import com.sankuai.ng.retrofit2.RequestBodyFactory;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final String MEDIA_TYPE = "application/json; charset=UTF-8";

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override public RequestBody convert(T value) throws IOException {
        okio.Buffer buffer = new okio.Buffer();
        // The writer encodes characters as UTF-8, matching the charset declared in MEDIA_TYPE.
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), Charset.forName("UTF-8"));
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the writer's pending characters into the buffer; reading the bytes
        // before this would give a truncated or empty body.
        jsonWriter.close();

        return RequestBodyFactory.create(buffer.readByteArray(), MEDIA_TYPE);
    }
}
