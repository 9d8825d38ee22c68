/*
 * Forwards each OkHttp request down the chain and, when ConfigManager has "image_download"
 * enabled, reports details of the response body to ImageReporter. The report is keyed by the
 * string form of request.b() and carries a map with "size" and "type" entries. When the switch is
 * off, the request is simply proceeded, and a block message is printed if MonitorContext.debug is
 * set.
 */
package com.sankuai.meituan.skyeye.library.image.interceptor;

import com.sankuai.meituan.skyeye.library.core.ConfigManager;
import com.sankuai.meituan.skyeye.library.core.MonitorContext;
import com.sankuai.meituan.skyeye.library.image.ImageReporter;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImageDownloadInterceptor implements Interceptor {

    public ImageDownloadInterceptor() {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (ConfigManager.getInstance().isEnabled("image_download", null, false)) {
            Request request = chain.b();
            // The request proceeds before any reporting, so the report only reads the finished
            // response and the caller gets the same Response object back.
            Response response = chain.proceed(request);
            // Any exception thrown while building or sending the report is swallowed, so a
            // reporting failure never fails the download itself.
            try {
                if (request != null && response != null && response.h() != null) {
                    ResponseBody body = response.h();
                    Map properties = new HashMap();
                    properties.put("size", body.b());
                    if (body.a() != null) {
                        properties.put("type", response.h().a().b());
                    } else {
                        properties.put("type", "");
                    }
                    ImageReporter.report(request.b().toString(), properties);
                }


            } catch (Exception e) {
            }
            return response;
        } else {
            if (MonitorContext.debug) {
                System.out.println(
                        String.format("Bussiness-Monitor:Report-Block:[module:%s],[type:%s]", "image_download", "null"));
            }
            // While disabled, nothing is read from the response, and it is returned exactly as the
            // chain produced it.
            return chain.proceed(chain.b());
        }
    }
}
