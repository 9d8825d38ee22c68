/*
 * Rewrites each request while AppMockManager is enabled: it adds the environment UUID as a uuid
 * query pair and points the URL at DEFAULT_MOCK_HOST. The original host and scheme go into MK
 * headers, plus the port when needed. When the manager is off, the request goes on unchanged.
 */
package com.sankuai.meituan.android.knb.proxy;

import android.text.TextUtils;

import com.sankuai.meituan.android.knb.KNBWebManager;
import com.squareup.okhttp.r;
import com.squareup.okhttp.s;
import com.squareup.okhttp.x;
import com.squareup.okhttp.z;

import java.io.IOException;

public class OkAppMockInterceptor implements s {
    private final static String DEFAULT_MOCK_HOST = "appmock.example";
    final static String ORIGINAL_HOST_KEY = "MKOriginHost";

    @Override
    public z intercept(s.a chain) throws IOException {
        x request = chain.b();
        if (AppMockManager.getInstance().enable()) {
            r url = request.a();

            r newUrl = url.u().
                    c("uuid", KNBWebManager.getEnvironment().getUUID()).
                    b();

            r rforMock = newUrl.u().
                    f(DEFAULT_MOCK_HOST).
                    b();

            // send to the mock host, passing the original host, scheme and port in headers
            x.a builder = request.i()
                    .a(rforMock)
                    .b(ORIGINAL_HOST_KEY, newUrl.i())
                    .b("MKScheme", newUrl.c())   //scheme
                    .b("MKTunnelType", "http")
                    .b("MKAppID", "10")
            ;

            // MKOriginPort is sent only when newUrl.j() differs from what r.a returns for the
            // scheme.
            boolean mkOriPortKey = newUrl.j() != r.a(newUrl.c());
            if (mkOriPortKey) {
                builder.b("MKOriginPort", newUrl.j() + "");
            }

            // URLs containing report.example also get the UUID in a mkunionid header, but only
            // when that UUID is not empty.
            if (newUrl.a().toString().contains("report.example")) {
                String cuuid = KNBWebManager.getEnvironment().getUUID();
                if (!TextUtils.isEmpty(cuuid)) {
                    builder.b("mkunionid", cuuid);
                }
            }
            request = builder.d();
        }
        return chain.a(request);
    }
}
