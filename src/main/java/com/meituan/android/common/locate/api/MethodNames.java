/*
 * Method codes used as keys for ResultCache entries, RateLimiter windows and SnifferHelper
 * reports.
 */
package com.meituan.android.common.locate.api;

interface MethodNames {

    /**
     * The cache is keyed by these strings alone, so each constant needs a distinct value or two
     * methods would share cached results.
     */
    String GET_ALL_CELL_INFO = "getAllCellInfo";
    String REQUEST_CELL_INFO_UPDATE = "requestCellInfoUpdate";
    String GET_CELL_LOCATION = "getCellLocation";

    String GET_SCAN_RESULTS = "getScanResults";
    String GET_CONNECTION_INFO = "getConnectionInfo";
    String GET_CONFIGURED_NETWORKS = "getConfiguredNetworks";

    String GET_GPS_STATUS = "getGpsStatus";
    String START_SCAN = "startScan";
    String GET_LAST_KNOWN_LOCATION = "getLastKnownLocation";
    String GET_WIFI_STATE = "getWifiState";
    String REQUEST_LOCATION_UPDATES = "requestLocationUpdates";

    String REGISTER_GNSS_STATUS_CALLBACK = "registerGnssStatusCallback";
    String ADD_GPS_STATUS_LISTENER = "addGpsStatusListener";
    String ADD_NMEA_LISTENER = "addNmeaListener";
}
