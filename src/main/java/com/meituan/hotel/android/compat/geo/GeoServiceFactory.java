/*
 * Returns one shared GeoService, created on the first call under the class lock; the context
 * argument is not used. The shown implementation reports 0 for both the located and the selected
 * city id and returns null for every city lookup, so callers must handle a null CityData.
 */
package com.meituan.hotel.android.compat.geo;

import android.content.Context;

import com.meituan.hotel.android.compat.bean.CityData;

public final class GeoServiceFactory {
    private static GeoService instance;

    private GeoServiceFactory() {
    }

    public static GeoService getGeoService(Context context) {
        if (instance == null) {
            synchronized (GeoServiceFactory.class) {
                if (instance == null) {
                    instance = new GeoService() {
                        @Override
                        public long getCityId() {
                            return 0L;
                        }

                        @Override
                        public CityData getCityById(long cityId) {
                            return null;
                        }

                        @Override
                        public long getLocatedCityId() {
                            return 0L;
                        }
                    };
                }
            }
        }

        return instance;
    }
}
