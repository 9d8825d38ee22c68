package com.meituan.hotel.android.compat.bean;

/**
 * A city: its id and name.
 */
public class CityData {
    public long id;
    public String name;
}
