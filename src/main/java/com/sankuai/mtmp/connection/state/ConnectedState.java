package com.sankuai.mtmp.connection.state;

import com.sankuai.mtmp.connection.ConnectionEvent;
import com.sankuai.mtmp.connection.ConnectionManager;

/**
 * Losing the connection or missing a keep-alive moves to disconnected. The network and sleep
 * events are handled by the parent classes.
 */
public class ConnectedState extends NetEnableState {

    @Override
    public void handleEvent(ConnectionManager controller, ConnectionEvent event) {
        super.handleEvent(controller, event);
        
        switch (event) {
        case DISCONNECTED:
        case KEEP_ALIVE_TIMEOUT:
            // Switches state first, then notifies, then closes the connection.
            controller.setState(disconnectedState);
            controller.onDisconnected();
            controller.closeConnection();
            break;            
        default:
            break;
        }
    }

    @Override
    public String getName() {
        return "ConnectedState";
    }
}
