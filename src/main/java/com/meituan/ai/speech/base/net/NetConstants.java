/*
 * Constants for authorization requests: the token service base URL, a request-time header name,
 * and the grant type, client id and client secret field keys.
 */
package com.meituan.ai.speech.base.net;

public final class NetConstants {
  /**
   * 授权服务域名
   */
  public static final String TOKEN_DOMAIN = "https://auth-ai.example/";

  public static final String HEADER_REQUEST_TIME = "Request-Time";

  public static final String GRANT_TYPE = "grant_type";

  public static final String CLIENT_ID = "client_id";

  public static final String CLIENT_SECRET = "client_secret";

  /**
   * The private constructor makes this the only Companion instance.
   */
  public static final Companion Companion = new Companion();

  public static final class Companion {
    private Companion() {
    }
  }
}
