package com.sankuai.mtmp.connection.state;

import com.sankuai.mtmp.connection.ConnectionEvent;
import com.sankuai.mtmp.connection.ConnectionManager;

/**
 * Waits for the network to return. NET_ENABLE starts a fresh connection attempt.
 */
public class NetDisableState extends AwakeState {

    @Override
    public void handleEvent(ConnectionManager controller, ConnectionEvent event) {
        super.handleEvent(controller, event);
        switch (event) {

        case NET_ENABLE:
            controller.setState(connectingState);
            controller.connect();
            break;

        default:
            break;
        }
    }

    @Override
    public String getName() {
        return "NetDisableState";
    }
}
