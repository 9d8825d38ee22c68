/*
 * Gives subclasses typed access to a result's argument and a check that a result belongs to this
 * bridge's owner.
 */
package com.meituan.android.mtnb;

import android.text.TextUtils;

import com.meituan.android.interfaces.BridgeResult;

public abstract class TypedBridgeHandler extends BridgeHandlerBase {

    public TypedBridgeHandler(Bridge bridge) {
        super(bridge);
    }

    protected <T> T getArgument(BridgeResult result, Class<T> clz) {
        if (result == null) {
            return null;
        }
        // Returns null when the argument is missing or not of the requested class.
        return castIfAssignable(result.getArgument(), clz);
    }

    protected boolean matchesBridgeHash(BridgeResult result) {
        // Results without a bridge owner never match.
        if (result == null || bridge == null || bridge.getOwner() == null) {
            return false;
        }
        Object argument = result.getArgument();
        if (argument != null && argument instanceof BridgeArguments.HashArgument) {
            BridgeArguments.HashArgument fromH5 = (BridgeArguments.HashArgument) argument;
            // Compares the owner's hashCode as a decimal string, so an owner with hash 12345
            // matches only the string "12345".
            return TextUtils.equals("" + bridge.getOwner().hashCode(), fromH5.getBridgeHash());
        }
        return false;
    }
}
