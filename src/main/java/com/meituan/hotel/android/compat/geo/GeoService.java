/*
 * Contract for reading the located and the user-chosen city ids, and for looking up city data by
 * id.
 */
package com.meituan.hotel.android.compat.geo;

import com.meituan.hotel.android.compat.bean.CityData;

/**
 * 地理城市数据
 */
public interface GeoService {
    long NO_CITY_ID = -1;

    /**
     * 获取定位的城市ID
     */
    long getLocatedCityId();

    /**
     * 获取到用户选择的城市ID
     */
    long getCityId();

    /**
     * 根据城市ID查找城市信息
     */
    CityData getCityById(long id);
}
