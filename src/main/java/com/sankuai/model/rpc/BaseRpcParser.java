package com.sankuai.model.rpc;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.model.AppComponents;
import com.sankuai.model.BaseModel;
import com.sankuai.model.ModelManager;
import com.sankuai.model.RequestBuilders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base of the RPC calls. buildRequest names the method and its parameters; the call is a form POST
 * of the field "json" (the request in a JSON array, see RpcRequest.toPostData) plus the fields of
 * buildParams to the RPC url, on the HttpClient of getAppComponents(). The answer is read by
 * parse; one result object of it becomes T through convertResult, parseRpcResult and parseData.
 */
public abstract class BaseRpcParser<T> extends BaseModel<T> {

    private static volatile String rpcUrl;

    /**
     * The address every RPC call is posted to.
     */
    public static void setRpcUrl(String url) {
        rpcUrl = url;
    }

    protected abstract RpcRequest buildRequest();

    /**
     * Whether an answer may be read at all; read fails the call with an IOException when not.
     */
    protected abstract boolean isValidResponse();

    public abstract Object parse(JsonElement jsonElement) throws IOException;

    public abstract T parseResult(JsonElement jsonElement) throws IOException;

    protected AppComponents getAppComponents() {
        return ModelManager.getInstance();
    }

    /**
     * Form fields sent beside the "json" field; none by default.
     */
    protected List<BasicNameValuePair> buildParams() {
        return new ArrayList<BasicNameValuePair>();
    }

    protected T convertResult(JsonObject result) throws IOException {
        return parseRpcResult(result);
    }

    public T parseRpcResult(JsonElement json) {
        return parseData(json);
    }

    public T parseData(JsonElement json) {
        return gson.fromJson(json, getType());
    }

    @Override
    protected String getUrl() {
        return rpcUrl;
    }

    @Override
    protected HttpUriRequest createRequest() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(buildParams());
        String[] post = buildRequest().toPostData();
        params.add(new BasicNameValuePair(post[0], post[1]));
        return RequestBuilders.createFormPost(getUrl(), params);
    }

    @Override
    protected T readNetwork() throws IOException {
        AppComponents components = getAppComponents();
        HttpClient client = components != null ? components.getHttpClient() : null;
        if (client == null) {
            return super.readNetwork();
        }
        return client.execute(createRequest(), this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T read(JsonElement json) throws IOException {
        if (!isValidResponse()) {
            throw new IOException("Invalid response");
        }
        return (T) parse(json);
    }

    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    public boolean isExpired() {
        return false;
    }
}
