package com.sankuai.model;

import android.net.Uri;

import com.meituan.android.singleton.HttpClientProvider;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * Base of the models: load reads T from the cache or the network as the data source asks
 * (LOCAL cache only, NET network then stored, NET_PREFERED network falling back to the cache,
 * UNSPECIFIED the cache while not expired, else the network). A network answer is JSON: an
 * {"error": {code, message}} answer fails with HttpResponseException, otherwise its "data" member
 * (or the whole answer when there is none) is converted to T with Gson.
 */
public abstract class BaseModel<T> implements ResponseHandler<T> {
    protected final Gson gson = new Gson();

    private static HttpClient defaultClient;

    protected abstract HttpUriRequest createRequest();

    public abstract Uri getUri();

    public abstract boolean isExpired();

    protected String getUrl() {
        return null;
    }

    public T load(DataRequest.DataSource source) throws IOException {
        switch (source) {
            case LOCAL:
                return readCache();
            case NET:
                return readAndStore();
            case NET_PREFERED:
                try {
                    return readAndStore();
                } catch (IOException e) {
                    T cached = readCache();
                    if (cached == null) {
                        throw e;
                    }
                    return cached;
                }
            default:
                if (!isExpired()) {
                    T cached = readCache();
                    if (cached != null) {
                        return cached;
                    }
                }
                return readAndStore();
        }
    }

    private T readAndStore() throws IOException {
        T data = readNetwork();
        storeData(data);
        return data;
    }

    protected T readCache() throws IOException {
        return fetchFromCache();
    }

    protected void storeData(T data) {
        persist(data);
    }

    protected T fetchFromCache() throws IOException {
        return null;
    }

    protected void persist(T data) {
    }

    /**
     * Runs createRequest on the models' HttpClient (ModelManager's, or the app's default one) with this
     * model as the response handler.
     */
    protected T readNetwork() throws IOException {
        HttpClient client = ModelManager.getInstance().getHttpClient();
        if (client == null) {
            client = defaultClient();
        }
        return client.execute(createRequest(), this);
    }

    private static synchronized HttpClient defaultClient() {
        if (defaultClient == null) {
            defaultClient = HttpClientProvider.getDefaultClient();
        }
        return defaultClient;
    }

    @Override
    public T handleResponse(HttpResponse response) throws IOException {
        int status = response.getStatusLine().getStatusCode();
        String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
        if (status >= 300) {
            throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
        }
        try {
            return read(new JsonParser().parse(body));
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }

    /**
     * Checks the answer, then converts it.
     */
    public T read(JsonElement json) throws IOException {
        parseElement(json);
        return convert(json);
    }

    /**
     * Fails on an error answer: {"error": {"code": ..., "message": ...}}.
     */
    protected void parseElement(JsonElement json) throws HttpResponseException {
        if (json != null && json.isJsonObject() && json.getAsJsonObject().has("error")
                && json.getAsJsonObject().get("error").isJsonObject()) {
            JsonObject error = json.getAsJsonObject().getAsJsonObject("error");
            int code = error.has("code") ? error.get("code").getAsInt() : -1;
            String message = error.has("message") ? error.get("message").getAsString() : "";
            throw new HttpResponseException(code, message);
        }
    }

    /**
     * The answer's "data" member (or the whole answer) as T.
     */
    public T convert(JsonElement json) throws IOException {
        JsonElement data = json != null && json.isJsonObject() && json.getAsJsonObject().has("data")
                ? json.getAsJsonObject().get("data") : json;
        try {
            return gson.fromJson(data, getType());
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }

    /**
     * The type answers are read as: the first concrete type argument found on the way up from
     * the model's class (e.g. Foo extends CachedJsonRequest<Bar> reads Bar).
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
}
