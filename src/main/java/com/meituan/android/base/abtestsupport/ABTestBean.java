package com.meituan.android.base.abtestsupport;

import java.io.Serializable;

/**
 * An experiment and the strategy to force on it, handed to the A/B developer page.
 */
public class ABTestBean implements Serializable {
    public String name;
    public String strategy;
}
