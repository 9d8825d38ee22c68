package com.meituan.android.base.analyse;

import android.location.Location;

/**
 * Who and where the user is, as analytics and request parameters carry it.
 */
public class AnalyseUserInfo {
    public Location location;
    /** The analytics session id. */
    public String msid;
    public long uid;
    public long userId;
    public long cityId = -1L;
    public String cityName;
    public int campaign;
    public String token;
}
