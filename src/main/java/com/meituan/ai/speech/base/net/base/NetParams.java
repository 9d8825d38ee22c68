/*
 * Parameter names and body content types for speech service requests: token, user, app, client and
 * grant keys, a timestamp key, and two MIME types.
 */
package com.meituan.ai.speech.base.net.base;

public final class NetParams {
  public static final String NET_PARAMS_TOKEN = "asr-token";

  public static final String NET_PARAMS_USER_ID = "user_id";

  public static final String NET_PARAMS_AUTH_APP_ID = "app_id";

  /**
   * Same value as NetConstants.CLIENT_ID, as are the secret and grant-type keys with their
   * NetConstants counterparts.
   */
  public static final String NET_PARAMS_AUTH_CLIENT_ID = "client_id";

  public static final String NET_PARAMS_AUTH_CLIENT_SECRET = "client_secret";

  public static final String NET_PARAMS_AUTH_GRANT_TYPE = "grant_type";

  public static final String NET_PARAMS_TIMESTAMP = "timestamp";

  public static final String NET_REQUEST_BODY_STREAM = "application/octet-stream";

  public static final String NET_REQUEST_BODY_FORM = "multipart/form-data";
}
