/*
 * Answers the city interface from locally stored data: the selected city id and every city lookup
 * read the stored id and name through LocalDataManager, while the location city id is fixed at -1.
 */
package com.sankuai.erp.mstore.business.mrn.config

import android.content.Context
import com.meituan.hotel.android.compat.bean.CityData
import com.meituan.hotel.android.compat.geo.ICityControl
import com.sankuai.erp.mstore.base.utils.AppUtils
import com.sankuai.erp.mstore.business.location.LocalDataManager

class MStoreCityControl : ICityControl {

    override fun getSelectedCityID(): Long {
        return LocalDataManager.getInstance(AppUtils.getApplicationContext()).cityId
    }

    override fun getCity(cityID: Long): CityData {
        // The cityID argument is not used, so any id yields the one stored city.
        return getCity()
    }

    private fun getCity(): CityData {
        // Both fields are read at call time, so the result follows the latest stored city.
        return CityData().apply {
            val ctx: Context = AppUtils.getApplicationContext()
            id = LocalDataManager.getInstance(ctx).cityId
            name = LocalDataManager.getInstance(ctx).cityName
        }
    }

    override fun getLocationCityID(): Long {
        return -1
    }
}
