/*
 * Hands out a new monitor instance on every call, letting code outside the package obtain the
 * package-private monitors through their public callback types.
 */
package com.sankuai.meituan.skyeye.library;

import com.squareup.picasso.p;

public class MonitorFactory {

    public static p.g createImageListener() {
        return new ImageDownloadMonitor();
    }

    public static HookCallback createProtocolHook() {
        return new ProtocolJumpMonitor();
    }

    public static EventListener2 createEventListener() {
        return new DefaultEventListener();
    }
}
