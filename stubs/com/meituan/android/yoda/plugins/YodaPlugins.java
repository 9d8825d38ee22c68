/*
 * Stand-in for the risk-verification SDK's plugin registry (the maker's verification service, not
 * served by any registry): keeps the plugins the host registers.
 */
package com.meituan.android.yoda.plugins;

public class YodaPlugins {

    private static final YodaPlugins INSTANCE = new YodaPlugins();

    private UrlPlugin urlPlugin;

    private NetEnvPlugin netEnvPlugin;

    public static YodaPlugins getInstance() {
        return INSTANCE;
    }

    public void register(UrlPlugin plugin) {
        this.urlPlugin = plugin;
    }

    public void registerNetEnvPlugin(NetEnvPlugin plugin) {
        this.netEnvPlugin = plugin;
    }
}
