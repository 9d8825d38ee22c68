/*
 * Sends a form POST to the cashier smscode path under a given base URL and parses the reply into
 * an SmsCodeResult that holds a code. The form carries the user id and the partner, platform,
 * version and location values. parseResponse delegates to parseSmsCode, which looks up the entry
 * named by getResultKey in the root object and hands it to parseData.
 */
package com.sankuai.pay.model.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sankuai.model.HttpModel;
import com.sankuai.model.JsonBean;
import com.sankuai.model.RequestBuilders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class SmsCodeRequest extends HttpModel<SmsCodeRequest.SmsCodeResult> {

    private String partner;
    private String platform;
    private String version;
    private String location;
    private long userId;
    private String baseUrl;

    public SmsCodeRequest(String baseUrl, long userId, String partner, String platform,
                          String version, String location) {
        this.userId = userId;
        this.partner = partner;
        this.platform = platform;
        this.version = version;
        this.location = location;
        this.baseUrl = baseUrl;
    }

    @Override
    public Object parseResponse(JsonElement jsonElement) throws IOException {
        return parseSmsCode(jsonElement);
    }

    public SmsCodeResult parseSmsCode(JsonElement jsonElement) throws IOException {

        if (jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            String resultKey = getResultKey();
            // If the result key is missing, any error entry goes to handleError. If handleError
            // returns normally, or there is no error entry, the IOException below is thrown.
            if (jsonObject.has(resultKey)) {
                JsonElement resultJson = jsonObject.get(resultKey);
                // The cast expects parseData to build an SmsCodeResult for this request.
                return (SmsCodeResult) parseData(resultJson);
            } else {
                if (jsonObject.has("error")) {
                    handleError(jsonObject.get("error"));
                }
            }

            throw new IOException("Fail to get data");
        }

        // A root that is an array or a primitive fails here with Gson's unchecked
        // JsonParseException rather than the IOException above.
        throw new JsonParseException("Root is not JsonObject");
    }

    @Override
    public HttpUriRequest createRequest() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Fields go into the form body in this order, with the user id sent as its decimal string.
        params.add(new BasicNameValuePair("userid", String.valueOf(userId)));
        params.add(new BasicNameValuePair("nb_partner", partner));
        params.add(new BasicNameValuePair("nb_platform", platform));
        params.add(new BasicNameValuePair("nb_version", version));
        params.add(new BasicNameValuePair("nb_location", location));
        return RequestBuilders.createFormPost(buildUrl(), params);
    }

    @Override
    protected String buildUrl() {
        // baseUrl is joined as given, so a base that ends in "/" produces a double slash before
        // cashier.
        return baseUrl + "/cashier/smscode";
    }

    @JsonBean
    public static class SmsCodeResult {
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

    }
}
