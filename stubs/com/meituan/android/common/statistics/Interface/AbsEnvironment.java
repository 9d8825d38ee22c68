/*
 * Stand-in for the statistics SDK's AbsEnvironment (com.meituan.android.common.statistics, no
 * files here): the app's default fields of every event (device, user, channel, position).
 */
package com.meituan.android.common.statistics.Interface;

public abstract class AbsEnvironment {
    public abstract String getUUID();

    public abstract String getUid();

    public abstract String getCh();

    public abstract String getLat();

    public abstract String getLng();

    public abstract String getLch();
}
