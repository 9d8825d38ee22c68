package com.sankuai.mtmp.connection.state;

import com.sankuai.mtmp.connection.ConnectionEvent;
import com.sankuai.mtmp.connection.ConnectionManager;

/**
 * Only RETRY leaves this state, apart from the network and sleep events inherited from the
 * parents.
 */
public class DisconnectedState extends NetEnableState {    
    
    @Override
    public void handleEvent(ConnectionManager controller, ConnectionEvent event) {
        super.handleEvent(controller, event);
        
        switch (event) {
        
        case RETRY:
            // The new state is set before connect() runs, so events it raises go to
            // connectingState.
            controller.setState(connectingState);
            controller.connect();
            break;
            
        default:                
            break;
        }
    }

    @Override
    public String getName() {
        return "DisconnectedState";
    }

}
