// Stand-in for the push tunnel's device token source (com.sankuai.ng.common.xmd): gives this install
// a push token (made once and kept in the app's preferences) and tells the app's listener.
package com.sankuai.ng.common.xmd;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XmdHelper {

    public interface TokenListener {
        void onToken(String token);
    }

    private final Context context;
    private final TokenListener listener;

    public XmdHelper(Context context, TokenListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public String requestToken() {
        String token = getToken();
        if (listener != null) {
            listener.onToken(token);
        }
        return token;
    }

    public String getToken() {
        SharedPreferences sp = context.getSharedPreferences("xmd_push", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            sp.edit().putString("token", token).apply();
        }
        return token;
    }
}
