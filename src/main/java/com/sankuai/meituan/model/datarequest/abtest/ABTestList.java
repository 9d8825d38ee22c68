package com.sankuai.meituan.model.datarequest.abtest;

import java.util.List;

/**
 * The server's answer with this device's experiments.
 */
public class ABTestList {
    public List<ABTest> data;
}
