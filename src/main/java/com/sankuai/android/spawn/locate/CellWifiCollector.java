/*
 * Builds a location snapshot from the phone's serving cell, its neighbouring cells and the
 * strongest nearby Wi‑Fi access points, and can also return it as JSON. collect stamps the time,
 * gathers cells through collectCells, drops any with an unknown lac or cid, then adds up to five
 * BSSIDs from collectWifiMacs; collectWifiOnly skips the cell part. Each gatherer returns an empty
 * list, not an error, when its system service is missing or the two location permissions are not
 * both granted. collectJson chains collect and toJson. escapeHtml is a static helper that the
 * collection path never calls.
 */
package com.sankuai.android.spawn.locate;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellWifiCollector {
    private TelephonyManager telephonyManager;
    private WifiManager wifiManager;
    private Context context;

    /**
     * The services are looked up once here, and either manager may come back null; collectCells
     * and collectWifiMacs each check for null before use.
     */
    public CellWifiCollector(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Any exception from collecting or serialising, JSONException included, is printed and turned
     * into an empty string, so "" is the only failure signal callers get.
     */
    public String collectJson() {
        try {
            return toJson(collect());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Each cell becomes an object with mcc, mnc, lac, cid and rt, where rt is the code from
     * getNetworkType; signalStrength and the per-cell time are not written. A null cells list, as
     * collectWifiOnly leaves it, still gives an empty "cells" array.
     */
    private String toJson(CollectResult result) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("time", result.timestamp);
        JSONArray jsonCells = new JSONArray();
        if (result.cells != null) {
            for (CellWifiCollector.CellInfo2 c : result.cells) {
                JSONObject jsonCell = new JSONObject();
                jsonCell.put("mcc", c.mcc);
                jsonCell.put("mnc", c.mnc);
                jsonCell.put("lac", c.lac);
                jsonCell.put("cid", c.cid);
                jsonCell.put("rt", c.getNetworkType());
                jsonCells.put(jsonCell);
            }
        }
        obj.put("cells", jsonCells);
        JSONArray jsonMacs = new JSONArray(result.macs);
        obj.put("macs", jsonMacs);
        return obj.toString();
    }

    /**
     * The empty list set up front means a collectCells that throws still reaches filtering and
     * Wi‑Fi collection, and cells is never null after filterValidCells.
     */
    public CollectResult collect() {
        CollectResult result = new CollectResult();
        result.timestamp = System.currentTimeMillis();
        List<CellInfo2> cells = new ArrayList<CellInfo2>();
        try {
            cells = collectCells();
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.cells = filterValidCells(cells);
        result.macs = collectWifiMacs();

        return result;
    }

    /**
     * cells is left null here; only the timestamp and the MAC list are filled.
     */
    public CollectResult collectWifiOnly() {
        CollectResult result = new CollectResult();
        result.timestamp = System.currentTimeMillis();
        result.macs = collectWifiMacs();

        return result;
    }


    /**
     * 收集基站数据
     */
    private List<CellInfo2> collectCells() {
        // The result holds the serving cell plus its neighbours for a GSM-type location, or one
        // cell for CDMA. It is empty when the service is missing, a permission is denied, the
        // location is of neither type, or the operator string is null or empty.
        List<CellInfo2> list = new ArrayList<CellInfo2>();
        if (telephonyManager == null) {
            return list;
        }
        // Both coarse and fine location must be granted; missing either one ends collection with
        // the empty list.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return list;
        }
        CellInfo2 cellInfo = new CellInfo2();
        if (this.telephonyManager.getCellLocation() instanceof GsmCellLocation) {
            int networkType;
            GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
            if (gsmCellLocation == null) {
                return list;
            }

            // The operator string is read as digits: substring(0,3) is parsed as mcc and
            // substring(3,5) as mnc.
            if (telephonyManager.getNetworkOperator() == null
                    || telephonyManager.getNetworkOperator().length() == 0) {
                return list;
            }
            // These are the defaults kept when parsing fails. parsedMcc is committed only after
            // mnc also parses: for "31026" you get mcc 310 and mnc 26, but for "3102" the mnc
            // substring throws, so mcc stays 460 and the fallback below sets mnc.
            int mcc = 460;
            int mnc = 0;
            try {
                int parsedMcc = Integer.parseInt(telephonyManager.getNetworkOperator()
                        .substring(0, 3));
                mnc = Integer.parseInt(telephonyManager.getNetworkOperator()
                        .substring(3, 5));
                mcc = parsedMcc;
            } catch (Exception e) {
                // On a parse failure, mnc becomes 1 unless the network is GPRS or EDGE, in which
                // case it stays 0; getNetworkType later turns mnc 1 into rt 3.
                networkType = telephonyManager.getNetworkType();
                if (networkType != TelephonyManager.NETWORK_TYPE_GPRS
                        && networkType != TelephonyManager.NETWORK_TYPE_EDGE) {
                    mnc = 1;
                }
            }

            networkType = telephonyManager.getNetworkType();
            // Only GPRS and EDGE are labelled "gsm"; every other network type reported with a
            // GsmCellLocation, LTE included, is labelled "wcdma".
            String radioType = "gsm";
            if (networkType == TelephonyManager.NETWORK_TYPE_GPRS
                    || networkType == TelephonyManager.NETWORK_TYPE_EDGE) {
                radioType = "gsm";
            } else {
                radioType = "wcdma";
            }

            cellInfo.cid = gsmCellLocation.getCid();
            cellInfo.mcc = mcc;
            cellInfo.mnc = mnc;
            cellInfo.lac = gsmCellLocation.getLac();
            cellInfo.radioType = radioType;
            cellInfo.time = System.currentTimeMillis();
            list.add(cellInfo);

            // Neighbours reuse the serving cell's mcc, mnc and radioType; only cid, lac and signal
            // strength come from each entry.
            List<NeighboringCellInfo> listNeighboringCellInfo = telephonyManager
                    .getNeighboringCellInfo();
            if (listNeighboringCellInfo != null) {
                for (NeighboringCellInfo neighboringCellInfo : listNeighboringCellInfo) {
                    CellInfo2 nCellInfo = new CellInfo2();
                    nCellInfo.cid = neighboringCellInfo.getCid();
                    nCellInfo.mcc = mcc;
                    nCellInfo.mnc = mnc;
                    nCellInfo.lac = neighboringCellInfo.getLac();
                    nCellInfo.radioType = radioType;
                    // The RSSI is mapped linearly, so a reported 10 becomes 10*2-113 = -93. The
                    // serving cell's signalStrength is never set and stays 0.
                    nCellInfo.signalStrength = neighboringCellInfo.getRssi() * 2 - 113;
                    nCellInfo.time = System.currentTimeMillis();

                    list.add(nCellInfo);
                }
            }

        } else if (this.telephonyManager.getCellLocation() instanceof CdmaCellLocation) {
            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) this.telephonyManager
                    .getCellLocation();
            if (cdmaCellLocation == null) {
                return list;
            }
            if (telephonyManager.getNetworkOperator() == null
                    || telephonyManager.getNetworkOperator().length() == 0) {
                return list;
            }
            // The first 3 digits of the operator string are parsed as mcc; on failure mcc stays 460.
            int mcc = 460;
            try {
                mcc = Integer.parseInt(telephonyManager.getNetworkOperator().substring(0, 3));
            } catch (Exception ignored) {
            }
            // For CDMA the fields are repurposed: base station id as cid, system id as mnc and
            // network id as lac. No neighbours are collected on this branch.
            cellInfo.cid = cdmaCellLocation.getBaseStationId();
            cellInfo.mcc = mcc;
            cellInfo.mnc = cdmaCellLocation.getSystemId();
            cellInfo.lac = cdmaCellLocation.getNetworkId();
            cellInfo.radioType = "cdma";
            cellInfo.time = System.currentTimeMillis();

            list.add(cellInfo);
        }
        return list;
    }

    /**
     * Keeps, in their original order, only the cells where neither lac nor cid is -1; a null input
     * gives null back.
     */
    private List<CellInfo2> filterValidCells(List<CellInfo2> cells) {
        if (cells == null) {
            return null;
        }
        List<CellInfo2> validCells = new ArrayList<CellInfo2>();
        for (CellInfo2 c : cells) {
            if (-1 != c.lac && -1 != c.cid) {
                validCells.add(c);
            }
        }

        return validCells;
    }

    /**
     * 目前只收集最近的5个wifi mac数据
     */
    private List<String> collectWifiMacs() {
        // Returns an empty list when the Wi‑Fi service is missing, a location permission is
        // denied, or there are no scan results. getScanResults returns the latest scan results and
        // does not start a new scan.
        List<String> macs = new ArrayList<String>();
        if (wifiManager == null) {
            return macs;
        }
        List<ScanResult> scanResults = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            scanResults = wifiManager.getScanResults();
        }
        if (scanResults == null || scanResults.isEmpty()) {
            return macs;
        }
        // Sorts in place, strongest first. For levels -40 and -70, compare(-40, -70) gives -70 -
        // (-40) = -30, so -40 comes first.
        Collections.sort(scanResults, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {
                return rhs.level - lhs.level;
            }
        });
        int count = 0;
        // Entries with a null BSSID are skipped and do not count toward the limit of five.
        for (ScanResult scan : scanResults) {
            if (scan.BSSID == null) {
                continue;
            }
            macs.add(scan.BSSID);
            if (++count >= 5) {
                break;
            }
        }
        return macs;
    }

    /**
     * Null or empty input gives "". Because '&' is escaped too, "a<b" becomes "a&lt;b" and "&lt;"
     * becomes "&amp;lt;".
     */
    public static String escapeHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        // Walks the string one char at a time and replaces each of the five markup characters with
        // its entity, so the output is never shorter than the input.
        StringBuilder sb = new StringBuilder();
        StringCharacterIterator iterator = new StringCharacterIterator(html);
        char character = iterator.current();
        while (character != CharacterIterator.DONE) {
            if (character == '<') {
                sb.append("&lt;");
            } else if (character == '>') {
                sb.append("&gt;");
            } else if (character == '\"') {
                sb.append("&quot;");
            } else if (character == '\'') {
                sb.append("&#039;");
            } else if (character == '&') {
                sb.append("&amp;");
            } else {
                // the char is not a special one
                // add it to the result as is
                sb.append(character);
            }
            character = iterator.next();
        }

        return sb.toString();
    }

    /**
     * A plain holder filled by collect or collectWifiOnly. timestamp is package-private and
     * records when collection started.
     */
    public static class CollectResult {
        long timestamp;
        public List<CellInfo2> cells;
        public List<String> macs;
    }

    /**
     * One cell observation. radioType is "gsm", "wcdma" or "cdma" as set by collectCells, and
     * signalStrength is filled only for neighbour cells.
     */
    public static class CellInfo2 {
        public int cid;
        public int lac;
        public int mcc;
        public int mnc;
        public long time;
        public String radioType;
        public int signalStrength;

        /**
         * Returns the rt code: "cdma" gives 2; any other type gives 3 when mnc is 1, otherwise 1.
         * A parsed operator such as "46001" therefore also yields 3, not only the parse-failure
         * fallback.
         */
        public int getNetworkType() {
            if ("cdma".equals(radioType)) {
                return 2;
            } else {
                if (mnc == 1) {
                    return 3;
                }
                return 1;
            }
        }
    }

}
