/*
 * Scheme strings and the list of environment hosts; HOST_PRIORITIES has five values, as many as
 * ENVIRONMENT_HOSTS has entries.
 */
package com.meituan.epassport.base.network;

/**
 * Constants to be used for building the network requests
 */
public final class NetworkConstants {


    public static final String HTTP_SCHEME = "http";

    public static final String HTTPS_SCHEME = "https";

    public static final String[] ENVIRONMENT_HOSTS = new String[]{

            "auth-qa1.service.example",
            "auth-qa2.service.example",
            "auth-qa3.service.example",
            "auth-qa4.service.example",
            "auth.service.example",
    };

    public static final int[] HOST_PRIORITIES = new int[]{4, 5, 3, 2, 1};

}
