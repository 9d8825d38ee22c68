package com.sankuai.mtmp.connection.state;

import com.sankuai.mtmp.connection.ConnectionEvent;
import com.sankuai.mtmp.connection.ConnectionManager;

/**
 * Base of every state except sleep. In any of them, SLEEP moves the controller to sleepState.
 */
public class AwakeState extends ConnectionState {
    
    @Override
    public void handleEvent(ConnectionManager controller, ConnectionEvent event) {
        // Called first so the event is logged before this state acts on it.
        super.handleEvent(controller, event);
        
        switch (event) {
        
        case SLEEP:
            controller.setState(sleepState);
            break;
            
        default:
            break;
        }
    }

    @Override
    public String getName() {
        return "AwakeState";
    }

}
