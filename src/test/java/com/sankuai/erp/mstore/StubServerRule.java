package com.sankuai.erp.mstore;

import android.app.Application;

import com.meituan.epassport.base.network.NetworkConfig;
import com.sankuai.erp.mstore.config.EnvConfig;
import com.sankuai.erp.mstore.init.AppInitializer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import stubserver.StubServer;

/**
 * A stand-in server for each test, started before it with the app's hosts (EnvConfig) pointed at it, stopped after it.
 * Tests that keep one server for the class (the app's services keep the first address they were given) call
 * startOnce and startAppOn from their own set-up instead.
 */
public class StubServerRule extends ExternalResource {

    private StubServer server;

    @Override
    protected void before() throws IOException {
        server = startOnce(null);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public String url() {
        return server.url();
    }

    /** The given server, or a new one started if none is given yet, with the app's hosts pointed at it. */
    public static StubServer startOnce(StubServer server) throws IOException {
        if (server == null) {
            server = new StubServer(0).start();
        }
        EnvConfig.setBossUrl(server.url());
        EnvConfig.setMstoreUrl(server.url());
        return server;
    }

    /** Creates the Application, runs its start-up tasks and points the sign-in service at the server. */
    public static Application startAppOn(StubServer server) {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.startInitTask();
        NetworkConfig.INSTANCE.setCustomUrl(server.url());
        return app;
    }
}
