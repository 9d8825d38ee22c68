package com.sankuai.mtmp.connection.state;

import com.sankuai.mtmp.connection.ConnectionEvent;
import com.sankuai.mtmp.connection.ConnectionManager;
import com.sankuai.mtmp.util.NetworkUtil;

/**
 * Ignores every event except WAKE_UP. Being outside AwakeState, it also ignores network changes.
 */
public class SleepState extends ConnectionState {

    @Override
    public void handleEvent(ConnectionManager controller, ConnectionEvent event) {
        super.handleEvent(controller, event);

        switch (event) {

        case WAKE_UP:
            // 1. 检查网络 2. 尝试连接
            int networkType = NetworkUtil.getNetworkType2(controller.getContext());
            // A network type of 0 sends it to netDisableState without trying to connect.
            if (networkType != 0) {
                controller.setState(connectingState);
                controller.connect();
            } else {
                controller.setState(netDisableState);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public String getName() {
        return "SleepState";
    }
}
