package com.sankuai.meituan.model.datarequest.abtest;

/**
 * An A/B experiment the server puts this device in: its name, the strategy (group) given, the flow
 * (traffic share) and whether it has ended.
 */
public class ABTest {
    private String name;
    private String strategy;
    private String flow;
    private boolean finished;

    public String getName() {
        return name;
    }

    public String getStrategy() {
        return strategy;
    }

    public String getFlow() {
        return flow;
    }

    public boolean isFinished() {
        return finished;
    }
}
