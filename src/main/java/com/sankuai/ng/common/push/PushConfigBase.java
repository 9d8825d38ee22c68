/*
 * Abstract settings contract: push switch, app key and push type code.
 */
package com.sankuai.ng.common.push;

public abstract class PushConfigBase {
    public abstract boolean isPushEnabled();
    public abstract String getAppKey();
    public abstract int getPushType();
}
