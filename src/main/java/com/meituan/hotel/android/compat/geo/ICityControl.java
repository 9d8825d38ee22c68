package com.meituan.hotel.android.compat.geo;

import com.meituan.hotel.android.compat.bean.CityData;

/**
 * City source of the host app; the newer names of GeoService's methods.
 */
public interface ICityControl extends GeoService {
    long getSelectedCityID();

    CityData getCity(long cityID);

    long getLocationCityID();

    @Override
    default long getLocatedCityId() {
        return getLocationCityID();
    }

    @Override
    default long getCityId() {
        return getSelectedCityID();
    }

    @Override
    default CityData getCityById(long id) {
        return getCity(id);
    }
}
