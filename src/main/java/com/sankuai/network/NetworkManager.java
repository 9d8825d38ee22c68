package com.sankuai.network;

import android.content.Context;

/**
 * Process-wide network settings; holds the domain config that the debug screen edits.
 */
public class NetworkManager {
    private static volatile NetworkManager instance;

    private final Context context;
    private final DomainConfig domainConfig = new DomainConfig();

    private NetworkManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static NetworkManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager(context);
                }
            }
        }
        return instance;
    }

    public DomainConfig getDomainConfig() {
        return domainConfig;
    }
}
