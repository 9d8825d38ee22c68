/*
 * Adds a "siua" header to every request, holding the identification bytes returned by
 * MTGuard.userIdentification. The bytes are turned into a String with the platform default
 * charset, and characters from U+4E00 to U+9FA5 are removed, as are '(' and ')', which the
 * character class also lists. Null bytes yield an empty header value.
 */
package com.sankuai.meituan.common.net.okhttp;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.mtguard.MTGuard;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class UserIdentityInterceptor implements com.squareup.okhttp.Interceptor {

    private Context context;

    public UserIdentityInterceptor(Context context) {
        // The application context is kept instead of the passed one, so its lifetime matches the
        // process rather than a single screen.
        this.context = context.getApplicationContext();
    }

    /**
     * 获取请求端唯一标识
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        byte[] siuas = MTGuard.userIdentification(context);
        return chain.proceed(original.newBuilder().addHeader("siua", toSafeString(siuas)).build());
    }

    public static String toSafeString(byte[] bs) {
        if (bs == null) {
            return "";
        }

        // Decoded with the platform default charset.
        String originId = new String(bs);
        return stripChineseChars(originId);
    }

    public static String stripChineseChars(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "";
        }
        // Inside the brackets the parentheses are literal, so they are removed along with the
        // range; for example "a(中)b" becomes "ab".
        return origin.replaceAll("[(\\u4e00-\\u9fa5)]", "");
    }
}
