/*
 * Holds five boolean feature switches, each read and written through a plain getter and setter and
 * false until set, plus the constant key string horn_control. @Keep keeps the class from being
 * stripped or renamed by code shrinking.
 */
package com.sankuai.erp.mstore.horn;

import android.support.annotation.Keep;

@Keep
public class HornConfig {
	public static final String KEY_HORN_CONFIG = "horn_control";
	boolean globalMrnSwitch;
	boolean messageCenterSwitch;
	boolean aboutSwitch;
	boolean accountSwitch;

	public boolean isGlobalMrnSwitch() {
		return globalMrnSwitch;
	}

	public void setGlobalMrnSwitch(boolean globalMrnSwitch) {
		this.globalMrnSwitch = globalMrnSwitch;
	}

	public boolean isMessageCenterSwitch() {
		return messageCenterSwitch;
	}

	public void setMessageCenterSwitch(boolean messageCenterSwitch) {
		this.messageCenterSwitch = messageCenterSwitch;
	}

	public boolean isAboutSwitch() {
		return aboutSwitch;
	}

	public void setAboutSwitch(boolean aboutSwitch) {
		this.aboutSwitch = aboutSwitch;
	}

	public boolean isAccountSwitch() {
		return accountSwitch;
	}

	public void setAccountSwitch(boolean accountSwitch) {
		this.accountSwitch = accountSwitch;
	}

	boolean shopInfoSwitch;

	public boolean isShopInfoSwitch() {
		return shopInfoSwitch;
	}

	public void setShopInfoSwitch(final boolean shopInfoSwitch) {
		this.shopInfoSwitch = shopInfoSwitch;
	}
}
