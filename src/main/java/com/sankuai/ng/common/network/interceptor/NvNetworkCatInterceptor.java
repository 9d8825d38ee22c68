/*
 * Tags each request with a CAT command and derives an int code from the response body. The command
 * is the host of the request's URL string followed by its path, so host h and path /x give h/x. An
 * unparsable URL leaves the request as it is. After the chain returns, an empty or missing body
 * gives 100999. A body that maps to an ApiResponse gives its code plus 100000, so code 0 gives
 * 100000, and any other body gives 101010.
 */
package com.sankuai.ng.common.network.interceptor;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.f;
import com.dianping.nvnetwork.w;
import com.sankuai.ng.common.network.ApiResponse;
import com.sankuai.ng.commonutils.GzipUtils;
import com.sankuai.ng.commonutils.JsonUtils;
import com.squareup.okhttp.MediaType;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * 为网络请求设置CAT埋点命令与状态码
 */

public class NvNetworkCatInterceptor implements f {

    @Override
    public w a(final a chain) {
        return handleResponse(chain);
    }

    private w handleResponse(a chain) {
        Request request = chain.a();
        String url = request.f();
        String cmd = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                URL urlObj = new URL(url);
                cmd = urlObj.getHost();
                String path = urlObj.getPath();
                cmd = cmd + path;

                request = request.c().catCommand(cmd).build();
            } catch (MalformedURLException e) {
            }
        }
        w response = chain.a(request);
        int cat = response.a();

        byte[] responseData = response.h();
        boolean jsonOk = false;
        if (responseData == null || responseData.length == 0) {
            cat = 100999;
        } else {
            String contentType = (String) response.c().get("Content-Type");
            MediaType mediaType = null;
            if (!TextUtils.isEmpty(contentType)) {
                mediaType = MediaType.parse(contentType);
            }
            // The charset defaults to UTF-8 and is replaced by the one named in the Content-Type
            // value when that value parses.
            Charset charset = Charset.forName("UTF-8");
            if (mediaType != null) {
                charset = mediaType.charset(charset);
            }

            String responseStr;
            // The body is gzip-decompressed when any value in that map equals "gzip", whatever its
            // key.
            if (response.c().containsValue("gzip")) {
                responseStr = GzipUtils.decompress(responseData);
            } else {
                responseStr = new String(responseData, charset);
            }
            ApiResponse apiResponse = JsonUtils.fromJson(responseStr, ApiResponse.class);
            if (apiResponse != null) {
                cat = apiResponse.getCode() + 100000;
                jsonOk = true;
            }

            if (!jsonOk) {
                cat = 101010;
            }
        }
        // The derived code is passed into the chain of calls on the response, and that chain's
        // result is returned.
        return response.m().a(cat).a();
    }
}
