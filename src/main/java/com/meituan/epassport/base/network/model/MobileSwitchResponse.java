package com.meituan.epassport.base.network.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * A mobile login's answer; when the phone has several accounts it lists them to choose from.
 */
@Keep
public class MobileSwitchResponse extends TokenBaseModel {

    private List<NeedAcctSwitch> needAcctSwitch;

    public List<NeedAcctSwitch> getNeedAcctSwitch() {
        return needAcctSwitch;
    }
}
