package com.sankuai.mtmp.connection.state;

import com.sankuai.mtmp.connection.ConnectionEvent;
import com.sankuai.mtmp.connection.ConnectionManager;

/**
 * States are shared static singletons. They take the controller as an argument, so they must hold
 * no per-connection fields.
 */
public abstract class ConnectionState {
    public static final SleepState sleepState = new SleepState();
    public static final NetDisableState netDisableState = new NetDisableState();
    public static final ConnectedState connectedState = new ConnectedState();
    public static final ConnectingState connectingState = new ConnectingState();
    public static final DisconnectedState disconnectedState = new DisconnectedState();

    /**
     * Subclasses call this first, so every event is logged before any transition.
     */
    public void handleEvent(ConnectionManager controller, ConnectionEvent event) {
        // 打印当前状态的事件处理
        controller.logger.debug("PUSH", "[event]" + event.name());
    }

    public abstract String getName();
}
