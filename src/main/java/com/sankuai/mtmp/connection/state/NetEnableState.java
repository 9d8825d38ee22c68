package com.sankuai.mtmp.connection.state;

import com.sankuai.mtmp.connection.ConnectionEvent;
import com.sankuai.mtmp.connection.ConnectionManager;

/**
 * Shared parent of the connecting, connected and disconnected states. Here NET_DISENALE closes the
 * connection from any of them.
 */
public class NetEnableState extends AwakeState {

    @Override
    public void handleEvent(ConnectionManager controller, ConnectionEvent event) {
        super.handleEvent(controller, event);
        switch (event) {
        case NET_DISENALE:
            controller.setState(netDisableState);
            controller.closeConnection();
            break;

        default:
            break;
        }
    }

    @Override
    public String getName() {
        return "NetEnableState";
    }
}
