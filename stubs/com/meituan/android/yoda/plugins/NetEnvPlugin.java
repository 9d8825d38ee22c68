/*
 * Stand-in for the risk-verification SDK's network-environment plugin (the maker's verification
 * service, not served by any registry): gives the SDK the environment to use.
 */
package com.meituan.android.yoda.plugins;

public interface NetEnvPlugin {

    int getNetEnv();
}
