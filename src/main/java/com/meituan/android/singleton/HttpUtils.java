/*
 * Builds the User-Agent string from device and app fields, and offers small helpers that adjust an
 * OkHttpClient in place. getUserAgent passes each free-text field through encodeIfNeeded, which
 * percent-encodes a value only when containsControlChars finds a character outside printable
 * ASCII. The add and set helpers each mutate the given client and return that same client, so they
 * can be chained. Three of them act only when their CommonFlags switch is on at call time.
 */
package com.meituan.android.singleton;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.meituan.android.base.BaseAppInfo;
import com.sankuai.meituan.CommonFlags;
import com.sankuai.meituan.common.net.okhttp.HttpsUpgradeInterceptor;
import com.sankuai.meituan.common.net.okhttp.LoggingInterceptor;
import com.squareup.okhttp.CertificatePinner;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;

public class HttpUtils {
  
  static final String userAgentFormat = "SampleApp /%s";
  

  public static final String getUserAgent() {

    // Ten values are joined by '-', with height and width joined by 'x'. For example, height 1920,
    // width 1080 and density 480 give the segment 1920x1080-480. An empty value leaves an empty
    // segment, and a null one prints as null through String.format.
    String userAgentParam =
        String.format("%s-%s-%s-%sx%s-%s-%s-%s-%s-%s",
            encodeIfNeeded(Build.BRAND), encodeIfNeeded(Build.VERSION.RELEASE), encodeIfNeeded(Build.MODEL),
            String.valueOf(BaseAppInfo.screenHeight), String.valueOf(BaseAppInfo.screenWidth),
            String.valueOf(BaseAppInfo.densityDpi), encodeIfNeeded(BaseAppInfo.appVersionName), String.valueOf(BaseAppInfo.appVersionCode),
            encodeIfNeeded(BaseAppInfo.imei), encodeIfNeeded(BaseAppInfo.brand));
    return String.format(userAgentFormat, userAgentParam);
  }
  
  static boolean containsControlChars(String src) {
    boolean contains = false;
    int length = src.length();
    for (int i = 0; i < length; i++) {
      char c = src.charAt(i);
      // Anything below space or from DEL upward counts, so any non-ASCII letter triggers encoding,
      // not only true control characters.
      if (c <= '\u001f' || c >= '\u007f') {
        contains = true;
        break;
      }
    }
    return contains;
  }

  static String encodeIfNeeded(String src) {
    String rt = src;
    // Values without such characters are returned as they are, spaces included. Once encoding is
    // triggered, UTF-8 percent-encoding turns "Galaxy é" into "Galaxy+%C3%A9", and a failure
    // yields an empty string rather than the raw value.
    if (!TextUtils.isEmpty(src) && containsControlChars(src)) {
      try {
        rt = URLEncoder.encode(src, "UTF-8");
      } catch (Exception e) {
        rt = "";
      }
    }
    return rt;
  }

  static OkHttpClient addLoggingInterceptor(OkHttpClient client) {
    if(CommonFlags.httpLogEnabled) {
      LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
      loggingInterceptor.setLevel(LoggingInterceptor.Level.BODY);
      client.interceptors().add(loggingInterceptor);
    }
    return client;
  }

  static OkHttpClient setProtocols(OkHttpClient client) {
    List<Protocol> protocols = new ArrayList<Protocol>();
    // OkHttp rejects a protocol list that lacks HTTP/1.1, so it is kept alongside SPDY/3.
    protocols.add(Protocol.HTTP_1_1);
    protocols.add(Protocol.SPDY_3);
    client.setProtocols(protocols);
    return client;
  }

  static OkHttpClient addHttpsUpgradeInterceptor(OkHttpClient client, Context context) {
    if(CommonFlags.httpsUpgradeEnabled) {
      client.interceptors().add(new HttpsUpgradeInterceptor());
    }
    return client;
  }

  static OkHttpClient addCertificatePinner(OkHttpClient client) {
    if(CommonFlags.certificatePinningEnabled) {
      // Only the one listed host is checked against the given SHA-1 key hash; connections to other
      // hosts are not pinned.
      client.setCertificatePinner(new CertificatePinner.Builder()
              .add("api.service.example", "sha1/tFVQFINFH+6MoKEM9a/eOkxeEVk=")
                .build());
    }
    return client;
  }
}
