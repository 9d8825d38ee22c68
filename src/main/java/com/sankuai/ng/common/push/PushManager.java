/*
 * Process-wide singleton that ties push delivery together. init stores the config and tunnel,
 * picks bind and pull strategies (falling back to defaults), applies optional network and logger
 * settings, and connects the tunnel. Token bind and unbind calls go through the bind strategy, but
 * only while the config's login info reports a login. Pulling offline messages uses an
 * InstructionsPollingProcessor that is created on demand. Handlers are registered in the shared
 * HandlerRegistry, which startPush and the first pull-manager creation start. Most methods
 * dereference pushConfig or tunnel, so init must run first. Apart from the two AtomicBoolean
 * flags, the fields are plain and unsynchronized.
 */
package com.sankuai.ng.common.push;

import com.sankuai.ng.common.log.Log2;
import com.sankuai.ng.common.push.bean.PollingResult;
import com.sankuai.ng.common.push.bind.DefaultBindStrategy;
import com.sankuai.ng.common.push.config.BindStrategy;
import com.sankuai.ng.common.push.config.PullStrategy;
import com.sankuai.ng.common.push.config.PushConfig;
import com.sankuai.ng.common.push.handler.EventHandler;
import com.sankuai.ng.common.push.handler.HandlerRegistry;
import com.sankuai.ng.common.push.handler.MessageHandler;
import com.sankuai.ng.common.push.handler.PushHandler;
import com.sankuai.ng.common.push.net.PushNetworkApis;
import com.sankuai.ng.common.push.pull.DefaultPullHandler;
import com.sankuai.ng.common.push.pull.InstructionsPollingProcessor;
import com.sankuai.ng.common.push.utils.PushUtils;
import com.sankuai.erp.mstore.base.threadpool.ThreadPools;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Entry Point for push SDK
 */
public final class PushManager {

    private static final String TAG = "xpush::PushManager";

    /**
     * The holder class is initialized on the first getInstance call. JVM class initialization
     * builds INSTANCE exactly once.
     */
    private static final class PushManagerHolder {
        private static final PushManager INSTANCE = new PushManager();
    }

    private PushManager() {
    }

    private PushConfig pushConfig;

    private BindStrategy bindStrategy;

    private PullStrategy pullStrategy;

    private InstructionsPollingProcessor pullManager;

    private PushTunnel tunnel;

    private Executor callbackExecutor;

    /**
     * Set only after strategies are chosen and tunnel.connect returns. If either step throws, the
     * flag stays false and init can be called again.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Starts as true. setPushEnabled only changes this flag and does not touch the tunnel.
     */
    private AtomicBoolean pushEnabled = new AtomicBoolean(true);

    public static PushManager getInstance() {
        return PushManagerHolder.INSTANCE;
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    /**
     * Null arguments fail immediately. Once initialized, later calls only log a warning and keep
     * the first config and tunnel.
     */
    public void init(final PushConfig pushConfig, PushTunnel tunnel) {
        if (pushConfig == null || tunnel == null) {
            throw new IllegalArgumentException("push config or tunnel can not be null");
        }
        if (initialized.get()) {
            PushLog.warn(TAG, "PushManager has been init");
            return;
        }

        this.pushConfig = pushConfig;
        this.tunnel = tunnel;

        initStrategies();

        startTunnel();

        initialized.compareAndSet(false, true);
    }

    /**
     * A null bind or pull strategy falls back to the default implementation. Network config and
     * logger are applied only when they are non-null, which leaves PushNetworkApis and PushLog as
     * they were otherwise.
     */
    private void initStrategies() {
        if (pushConfig.getBindStrategy() == null) {
            this.bindStrategy = new DefaultBindStrategy();
        } else {
            this.bindStrategy = pushConfig.getBindStrategy();
        }

        if (pushConfig.getPullStrategy() == null) {
            this.pullStrategy = new DefaultPullHandler();
        } else {
            this.pullStrategy = pushConfig.getPullStrategy();
        }

        if (pushConfig.getNetworkConfig() != null) {
            PushNetworkApis.init(pushConfig.getNetworkConfig());
        }

        if (pushConfig.getLogger() != null) {
            PushLog.setLogger(pushConfig.getLogger());
        }
    }

    private void startTunnel() {
        tunnel.connect();
    }

    public PushConfig getConfig() {
        return pushConfig;
    }

    public PushTunnel getTunnel() {
        return tunnel;
    }

    public String getTunnelId() {
        return tunnel.getTunnelId();
    }

    public BindStrategy getBindStrategy() {
        return bindStrategy;
    }

    public PullStrategy getPullStrategy() {
        return pullStrategy;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled.set(pushEnabled);
    }

    public boolean isPushEnabled() {
        return this.pushEnabled.get();
    }

    /**
     * binding
     */
    public void bindToken() {
        // When the user is not logged in this only logs a warning. enablePush still sets the flag
        // to true afterwards.
        if (!pushConfig.getLoginInfo().isLogin()) {
            PushLog.warn(TAG, "bind token but not login");
        } else {
            bindStrategy.bindToken();
        }
    }

    public void enablePush() {
        bindToken();
        setPushEnabled(true);
    }

    public void unbindToken() {
        if (!pushConfig.getLoginInfo().isLogin()) {
            PushLog.warn(TAG, "unbind token but not login");
        } else {
            bindStrategy.unbindToken();
        }
    }

    /**
     * Unbinds first and then clears the flag. The flag becomes false even when the unbind was
     * skipped for lack of a login.
     */
    public void disablePush() {
        unbindToken();
        setPushEnabled(false);
    }

    public void unbindAll() {
        if (!pushConfig.getLoginInfo().isLogin()) {
            PushLog.warn(TAG, "unbind token but not login");
        } else {
            bindStrategy.unbindAll();
        }
    }

    /**
     * pull
     */
    public void startPull() {
        // When pulling is not needed, any processor that is already polling is left running.
        if (!pushConfig.needPull()) {
            PushLog.info(TAG, "don't need pull nsg");
            return;
        }

        // Stopping the old processor before replacing it prevents two pollers from running at
        // once.
        if (pullManager != null) {
            pullManager.stopPolling();
        }
        pullManager = new InstructionsPollingProcessor(getConfig().getPullConfig(), pullStrategy);
        getPullManager().start();
    }

    /**
     * With no processor yet, getPullManager first creates one and starts HandlerRegistry, and only
     * then is polling stopped.
     */
    public void stopPull() {
        getPullManager().stopPolling();
    }

    /**
     * push
     */
    public void startPush() {
        // A failure in tunnel.startPush is only logged. HandlerRegistry is started either way.
        try {
            tunnel.startPush();
        } catch (Exception e) {
            PushLog.warn(TAG, "startPush exception: " + e);
        }
        HandlerRegistry.getInstance().start();
    }

    public void stopPush() {
        tunnel.stopPush();
    }

    /**
     * Only stops things: tunnel push, polling and the registry. Nothing is started again here;
     * that is left to startPush and startPull.
     */
    public void restartPush() {
        tunnel.stopPush();
        stopPull();
        HandlerRegistry.getInstance().stop();
    }

    public void registerHandler(String businessType, MessageHandler messageHandler) {
        HandlerRegistry.getInstance().register(businessType, messageHandler);
    }

    public void registerHandler(PushHandler handler) {
        HandlerRegistry.getInstance().register(handler);
    }

    public void registerHandler(EventHandler handler) {
        HandlerRegistry.getInstance().register(handler);
    }

    public void logMessage(String message) {
        PushUtils.logMessage(message);
    }


    BindStrategy getBindStrategyRaw() {
        return bindStrategy;
    }

    /**
     * Any exception is logged and null is returned, so callers must handle a null result.
     */
    public PollingResult pullOfflineMsgByType(int businessType) {
        try {
            return getPullManager().pullByBusinessType(businessType);
        } catch (Exception e) {
            Log2.warn(TAG, "pullOfflineMsgByTypeForce::", e);
        }
        return null;
    }

    public void pullOfflineMsgByUnionId(String unionId) {
        try {
            getPullManager().pullByUnionId(unionId);
        } catch (Exception e) {
            Log2.warn(TAG, "pullOfflineMsgWithUnionId::", e);
        }
    }

    public void handleOfflineMsg(final PollingResult pollingResult) {
        try {
            getPullManager().handlePollingResult(pollingResult);
        } catch (Exception e) {
            Log2.warn(TAG, "handleOfflineMsgByForce::", e);
        }
    }

    public void sendMessage(String message) {
        getTunnel().sendMessage(message);
    }

    /**
     * Creates the processor lazily without starting polling, and starts HandlerRegistry on that
     * first creation. There is no locking around the null check.
     */
    public InstructionsPollingProcessor getPullManager() {
        if (pullManager == null) {
            pullManager = new InstructionsPollingProcessor(getConfig().getPullConfig(), pullStrategy);
            HandlerRegistry.getInstance().start();
        }
        return pullManager;
    }

    /**
     * Resolved once and cached. The config's executor is used when it is non-null, otherwise a new
     * "xpush-callback" pool is created. Later changes to the config are not picked up.
     */
    public Executor getCallbackExecutor() {
        if (callbackExecutor == null) {
            callbackExecutor = this.pushConfig.getCallbackExecutor();
        }
        if (callbackExecutor == null) {
            callbackExecutor = ThreadPools.newNewThreadPool("xpush-callback");
        }
        return callbackExecutor;
    }

    public double getPollingInterval() {
        return pushConfig.getPollingInterval();
    }

}
