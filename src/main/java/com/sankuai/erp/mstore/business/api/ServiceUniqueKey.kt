/*
 * Holds four compile-time string keys on its companion object: mstore online and mock, venus, and
 * map.
 */
package com.sankuai.erp.mstore.business.api

class ServiceUniqueKey {

    companion object {

        const val KEY_MSTORE_ONLINE = "mstoreAPI"

        const val KEY_MSTORE_MOCK = "mstoreMockAPI"

        const val KEY_VENUS_ONLINE = "venusAPI"

        const val KEY_MAP_ONLINE = "mapAPI"

    }
}
