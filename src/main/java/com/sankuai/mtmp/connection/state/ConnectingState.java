package com.sankuai.mtmp.connection.state;

import com.sankuai.mtmp.connection.ConnectionEvent;
import com.sankuai.mtmp.connection.ConnectionManager;

/**
 * Waits for the result of connect(). CONNECTED moves forward; a failure or DISREGISTED falls back
 * to disconnected.
 */
public class ConnectingState extends NetEnableState {
    
    @Override
    public void handleEvent(ConnectionManager controller, ConnectionEvent event) {
        super.handleEvent(controller, event);
        
        switch (event) {        
        case DISCONNECTED:
        case DISREGISTED:
            controller.setState(disconnectedState);
            controller.onDisconnected();
            controller.closeConnection();
            break;
            
        case CONNECTED:
            controller.setState(connectedState);
            break;
            
        default:
            break;
        }
    }

    @Override
    public String getName() {
        return "ConnectingState";
    }

}
