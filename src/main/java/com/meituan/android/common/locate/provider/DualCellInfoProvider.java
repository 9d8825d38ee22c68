/*
 * Collects cell-tower data for one of two SIM slots and writes it into a JSON request.
 * getCellInfos calls updateCellInfos, which reads the serving cell through TelephonyManager and
 * gets MCC/MNC from getMccMnc via the DualTelephonyProvider. For GSM locations it also adds the
 * valid neighbouring cells. appendCellInfoJson then turns that list into a cell_towers or
 * cell_towers2 array. Per-slot lists and scan timestamps let a scan under one minute old be
 * reused, and a static MCC/MNC cache fills in when the operator string cannot be parsed.
 */
package com.meituan.android.common.locate.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.meituan.android.common.locate.api.CallCounter;
import com.meituan.android.common.locate.log.LocateLog;
import com.meituan.android.common.locate.platform.sniffer.SnifferData;
import com.meituan.android.common.locate.platform.sniffer.SnifferReporter;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the serving and neighbouring cells of one of two SIM slots.
 */
public class DualCellInfoProvider {
  private static final String TAG = "DualCellInfoProvider ";

  /**
   * Window in milliseconds (one minute) during which updateCellInfos returns the slot's previous
   * list instead of reading the location again.
   */
  private static final long CELLID_ALIVE_TIME = 60000;
  private TelephonyManager telephonyManager;
  private Context context = null;
  /**
   * Static, so it is shared by all instances; it only serves to log the network type when it
   * changes.
   */
  private static int lastNetworkType = -1;
  private static long lastFixTime = -1;

  /**
   * Indexed by slot 0 or 1, and holds the elapsedRealtime of the last scan that found a valid
   * serving cell. Entries start at 0, so a call made within the first minute after boot returns
   * the still-empty list.
   */
  private long[] lastScanTime;

  /**
   * Last list for slot 0. updateCellInfos clears and refills this same object, so a reference
   * returned earlier changes with each new scan.
   */
  private List<CellInfo2> cellsSim0;

  private List<CellInfo2> cellsSim1;

  private DualTelephonyProvider provider;
  /**
   * Static last pair whose two parts are both non-"0", shared by all instances and both slots.
   * getMccMnc returns it when parsing yields "0","0".
   */
  private static String[] cachedMccMnc;

  /**
   * DualCellInfoProvider.
   */
  public DualCellInfoProvider(Context context, DualTelephonyProvider provider) {
    this.context = context;
      try {
          // If this throws, telephonyManager stays null: getMccMnc then skips the operator lookup,
          // and getCellLocation calls throw inside the surrounding try blocks.
          telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      } catch (Exception e) {
          LogUtils.d(TAG + "init exception: " + e.getMessage());
      }

    cellsSim0 = new ArrayList<CellInfo2>();
    cellsSim1 = new ArrayList<CellInfo2>();
    lastScanTime = new long[2];

    this.provider = provider;
  }

  /**
   * getCellInfos 蜂窝接口
   *
   * @return the scanned cells, or null on failure
   */
  public List<CellInfo2> getCellInfos(int simIndex) {
    List<CellInfo2> cellinfos = null;
    try {
      // Any exception is logged and becomes a null result, which leaves the stored list for the
      // slot unchanged. This includes an out-of-range simIndex indexing lastScanTime.
      cellinfos = updateCellInfos(simIndex);
    } catch (Exception e) {
      LogUtils.log(getClass(), e);
    }
    if (cellinfos == null) {
      return null;
    }
    // Any index other than 0 is stored as slot 1's list.
    if (simIndex == 0) {
      cellsSim0 = cellinfos;
    } else {
      cellsSim1 = cellinfos;
    }
    return cellinfos;
  }

  /**
   * @param json
   * @param simIndex 0 or 1; any other value is treated as 1
   */
  public boolean appendCellInfoJson(JSONObject json, int simIndex) {
    // Clamping keeps updateCellInfos inside lastScanTime's two entries; e.g. simIndex 5 reads and
    // writes slot 1.
    if (simIndex > 1 || simIndex < 0) {
      simIndex = 1;
    }
    List<CellInfo2> cells = getCellInfos(simIndex);

    JSONArray ja = new JSONArray();

    // Returns without touching json when there is no list or the scan found nothing.
    if (cells == null || cells.size() == 0) {
      LogUtils.d(TAG + "no support sim" + simIndex + "or no cellinfo scanned");
      return false;
    }

    try {
      // The first element is the serving cell, since updateCellInfos adds it before any neighbour.
      // Its MCC/MNC and radio type become the top-level fields.
      CellInfo2 cellinfo = cells.get(0);

      json.put("home_mobile_country_code", cellinfo.mcc);
      json.put("home_mobile_network_code", cellinfo.mnc);
      if (cellinfo.mcc == 460) {
        json.put("address_language", "");
      } else {
        json.put("address_language", "");
      }
      json.put("radio_type", cellinfo.radioType);

      // Entries with the matching radio type whose sid/nid/bid, or whose lac/cid, are all zero are
      // skipped. Every other entry gets both its GSM and CDMA fields written.
      for (CellInfo2 ci : cells) {
        if ("".equals(ci.radioType)) {
          if (ci.sid == 0 && ci.nid == 0 && ci.bid == 0) {
            LogUtils.d(TAG + "cell info cdma all zero");
            continue;
          }
        }
        if ("".equals(ci.radioType)) {
          if (ci.lac == 0 && ci.cid == 0) {
            LogUtils.d(TAG + "cell info gsm all zero");
            continue;
          }
        }

        JSONObject json1 = new JSONObject();
        json1.put("mobile_country_code", ci.mcc);
        json1.put("mobile_network_code", ci.mnc);
        json1.put("location_area_code", ci.lac);
        json1.put("cell_id", ci.cid);
        json1.put("system_id", ci.sid);
        json1.put("network_id", ci.nid);
        json1.put("base_station_id", ci.bid);
        json1.put("", ci.latitude);
        json1.put("", ci.longitude);
        json1.put("signal_strength", ci.rssi);
        ja.put(json1);
      }

      // Slot 0 writes "cell_towers" and any other slot writes "cell_towers2", so both slots can be
      // appended to one JSONObject.
      if (simIndex == 0) {
        json.put("cell_towers", ja);
      } else {
        json.put("cell_towers2", ja);
      }
    } catch (Throwable e) {
      LogUtils.d(TAG + "add cellInfo error: " + e.getMessage());
    }

    // The result says whether the serving cell passes validation, not whether any tower was
    // written to the array.
    return this.checkCellList(cells);
  }

  /**
   * updateCellInfos
   */
  private List<CellInfo2> updateCellInfos(int simIndex) {
    CellLocation cellLocation = null;

    // Placeholder signal strength for the serving cell, between -100 and -50 dBm.
    int tRssi = (int) (-50 - (Math.random() * 50));
    // The per-slot list is mutated in place and returned, not copied.
    List<CellInfo2> cells = simIndex == 0 ? cellsSim0 : cellsSim1;

    // scan each SIM's cells at most once a minute
    if (((SystemClock.elapsedRealtime() - lastScanTime[simIndex]) < CELLID_ALIVE_TIME)) {
      LogUtils.d(TAG + "cellid gson time not out");
      return cells;
    }

    // Clearing comes before the permission and validity checks. An unreadable or invalid location
    // therefore yields an empty list, which getCellInfos stores and appendCellInfoJson reports as
    // no cells.
    cells.clear();

    if (null == this.provider) {
      LogUtils.d(TAG + "cellid gson mDualTelephonyProvider null");
    }

    // 无权限判断
    try {
      // Either fine or coarse location permission is enough. With neither, cellLocation stays null
      // and the method returns the cleared list at the validation step.
      if (!LocationUtils.checkPermissions(context, new String[]{"android.permission.ACCESS_FINE_LOCATION"})
          && !LocationUtils.checkPermissions(context, new String[]{"android.permission.ACCESS_COARSE_LOCATION"})) {
        LogUtils.d(TAG + "can't get cellLocation, missing permissions");
      } else {
        try {
          cellLocation = telephonyManager.getCellLocation();
          CallCounter.increment("getCellLocation_sdk", 1);
          SnifferReporter.report(new SnifferData.Event(
            "",
            ""));
        } catch (SecurityException ex) {
          LogUtils.d(TAG + "getCells mTeleManager.getCellLocation exception " + ex.getMessage());
        }
      }
    } catch (Exception ex) {
      LogUtils.d("cellLocation exception: " + ex.getMessage());
      LocateLog.write("GearsLocator", "cellLocation exception: " + ex.getMessage());
    }

    // validateCellLocation returns false for null, so denied permission, exceptions and bad
    // identifiers all end here. lastScanTime is not updated, which lets the next call retry
    // immediately.
    if (!validateCellLocation(cellLocation)) {
      LogUtils.d(TAG + "cellid gson cellLocation null or invalid");

      return cells;
    }

    CellInfo2 cellinfo = new CellInfo2();
    cells.add(cellinfo);

    // contorl update time
    lastScanTime[simIndex] = SystemClock.elapsedRealtime();

    cellinfo.rssi = tRssi;

    int netType = provider.getNetworkType(simIndex);

    if (lastNetworkType != netType) {
      lastNetworkType = netType;

      LogUtils.d(TAG + "cellid gson cellLocation mTeleManager.getNetworkType() " + netType);
    }

    try {
      String[] mccMnc = getMccMnc(simIndex);
      // If either part fails to parse, MCC falls back to 999 and MNC to 0 or 1, depending on the
      // provider's network type.
      cellinfo.mcc = Integer.parseInt(mccMnc[0]);
      cellinfo.mnc = Integer.parseInt(mccMnc[1]);

    } catch (Exception e) {
      cellinfo.mcc = 999;
      int type = provider.getNetworkType(simIndex);
      if (type == 1 || type == 2) {
        cellinfo.mnc = 0;
      } else {
        cellinfo.mnc = 1;
      }
    }
    LogUtils.d(TAG + "cell mcc :" + cellinfo.mcc + cellinfo.mnc + "");
    // For GSM, cid and lac come from the serving cell, and neighbours are read only when the
    // network type is not 4.
    if (cellLocation instanceof GsmCellLocation) {
      GsmCellLocation oGsm = (GsmCellLocation) cellLocation;
      cellinfo.cid = oGsm.getCid();
      cellinfo.lac = oGsm.getLac();
      cellinfo.radioType = "";

      if (netType != 4) {
        List<NeighboringCellInfo> nl = provider.getNeighboringCellInfos(simIndex);
        CallCounter.increment("getNeighboringCellInfo_sdk", 1);
        SnifferReporter.report(new SnifferData.Event(
          "", ""));
        if (nl != null && nl.size() != 0) {
          for (NeighboringCellInfo info : nl) {
            if (isNeighborCellValid(info)) {
              CellInfo2 tcellinfo = new CellInfo2();
              // Neighbours inherit the serving cell's MCC and MNC, since NeighboringCellInfo does
              // not supply them here.
              tcellinfo.mcc = cellinfo.mcc;
              tcellinfo.mnc = cellinfo.mnc;
              tcellinfo.cid = info.getCid();
              tcellinfo.lac = info.getLac();
              // Converts the reported GSM ASU value to dBm; e.g. 10 gives -113 + 2*10 = -93.
              tcellinfo.rssi = -113 + 2 * info.getRssi();
              tcellinfo.radioType = "";
              cells.add(tcellinfo);
              continue;
            }
          }
        }
      }
    } else if (cellLocation instanceof CdmaCellLocation) {
      // The CDMA branch fills identifiers and base-station coordinates but adds no neighbours, so
      // the list holds only the serving cell.
      CdmaCellLocation oCdma = (CdmaCellLocation) cellLocation;
      cellinfo.sid = oCdma.getSystemId();
      cellinfo.nid = oCdma.getNetworkId();
      cellinfo.bid = oCdma.getBaseStationId();
      cellinfo.latitude = oCdma.getBaseStationLatitude();
      cellinfo.longitude = oCdma.getBaseStationLongitude();
      cellinfo.radioType = "";
      LogUtils.d(TAG + "cdmaCell sid:" + cellinfo.sid + cellinfo.nid + cellinfo.bid);
    }

    // A location that is neither GSM nor CDMA returns just the serving cell, with only rssi and
    // MCC/MNC set.
    return cells;
  }

  /**
   * Splits the provider's operator string into MCC (first three characters) and MNC (the digits
   * after them), defaulting both parts to "0".
   */
  public String[] getMccMnc(int simId) {
    String networkOperator = null;
    // Without a TelephonyManager the operator is not fetched, so the result comes from the
    // defaults or the cache.
    if (telephonyManager != null) {
      networkOperator = this.provider.getOperator(simId);
    }
    String[] mccMnc = new String[]{"0", "0"};
    boolean correct = true;
    if (TextUtils.isEmpty(networkOperator)) {
      LogUtils.d(TAG + "Network Operator String is null or empty");
      correct = false;
    } else {
      int length = networkOperator.length();
      // Only all-digit strings of at least five characters are parsed; e.g. "1234" is rejected,
      // while "12345" gives "123" and "45".
      if (TextUtils.isDigitsOnly(networkOperator)) {
        if (length <= 4) {
          LogUtils.d(TAG + "Length of network operator is less than 4,str: " + networkOperator);
          correct = false;
        }
      } else {
        LogUtils.d(TAG + "Network Operator is illegal,str: " + networkOperator);
        correct = false;
      }
    }
    if (correct) {
      mccMnc[0] = networkOperator.substring(0, 3);
      int index = 0;
      char[] str = networkOperator.substring(3).toCharArray();
      // The string is all digits here, so the loop reaches the end and MNC is every character
      // after the third.
      while (index < str.length && Character.isDigit(str[index])) {
        index++;
      }
      mccMnc[1] = networkOperator.substring(3, index + 3);
    }

    // An MCC that parses to 0 (e.g. "000") or fails to parse is set to "0", so the cache checks
    // below treat it as missing.
    int mnc = 0;
    try {
      mnc = Integer.parseInt(mccMnc[0]);
    } catch (Exception e) {
    }
    if (mnc == 0) {
      mccMnc[0] = "0";
    }

    // A pair with both parts non-"0" updates the cache, and a "0","0" pair is replaced by the
    // cached array itself. A pair with exactly one "0" part is returned as is and leaves the cache
    // alone.
    if (!mccMnc[0].equals("0") && !mccMnc[1].equals("0")) {
      cachedMccMnc = mccMnc;
    } else if (mccMnc[0].equals("0") && mccMnc[1].equals("0") && cachedMccMnc != null) {
      mccMnc = cachedMccMnc;
      LogUtils.d(TAG + "Failed to obtain mcc and mnc,the cache value would be used");
    }

    return mccMnc;
  }

  /**
   * Reads the current location directly, without the one-minute reuse or any list update, and
   * validates it. Missing permissions or any exception give false.
   */
  @SuppressLint("MissingPermission")
  public boolean hasValidCellLocation() {
    CellLocation mCellLoc = null;
    try {
      if (!LocationUtils.checkPermissions(context, new String[]{"android.permission.ACCESS_FINE_LOCATION"})
          && !LocationUtils.checkPermissions(context, new String[]{"android.permission.ACCESS_COARSE_LOCATION"})) {
        LogUtils.d(TAG + "can't get cellLocation, missing permissions");
      } else {
        mCellLoc = telephonyManager.getCellLocation();
        CallCounter.increment("getCellLocation_sdk", 1);
        SnifferReporter.report(new SnifferData.Event("", ""));
      }
    } catch (Exception e) {
      LogUtils.log(getClass(), e);
      LocateLog.write("GearsLocator", "cellLocation exception: " + e.getMessage());
    }
    return validateCellLocation(mCellLoc);
  }

  /**
   * Checks only the first entry by rebuilding a CellLocation from its fields and validating it. An
   * empty list, a null first entry, an unmatched radio type or an exception gives false.
   */
  public boolean checkCellList(List<CellInfo2> celllist) {
    if (celllist == null || celllist.size() == 0) {
      return false;
    }

    CellLocation mCellLoc = null;

    try {
      if (celllist != null && celllist.size() != 0) {
        CellInfo2 cellinfo = celllist.get(0);
        if (cellinfo == null) {
          return false;
        }
        if ("".equals(cellinfo.radioType)) {
          mCellLoc = new GsmCellLocation();
          ((GsmCellLocation) mCellLoc).setLacAndCid((int) (cellinfo.lac), (int) (cellinfo.cid));
        } else if ("".equals(cellinfo.radioType)) {
          mCellLoc = new CdmaCellLocation();
          ((CdmaCellLocation) mCellLoc).setCellLocationData((int) (cellinfo.bid), 0, 0, (int) (cellinfo.sid), (int) (cellinfo.nid));
        }
      }

      if (mCellLoc == null) {
        LogUtils.d(TAG + "cellLocation is null");
        return false;
      }
    } catch (Exception e) {
      LogUtils.d(TAG + "get cellLocation exception: " + e.getMessage());
      return false;
    }

    return validateCellLocation(mCellLoc);
  }

  /**
   * cellDistance
   *
   * @param l1             List<CellInfo2>
   * @param l2             List<CellInfo2>
   * @param isolatedPolicy boolean
   * @return int
   */
  private static int cellDistance(List<CellInfo2> l1, List<CellInfo2> l2, boolean isolatedPolicy) {
    // Returns 0 when both first cells match on lac, cid, bid, nid and sid, and 10 otherwise. Null
    // or empty input gives 0 under isolatedPolicy and 10 without it.
    int result = 10;
    if (l1 == null || l2 == null || l1.isEmpty() || l2.isEmpty()) {
      LogUtils.d(TAG + "list of curr and last are null or empty");
      return isolatedPolicy ? 0 : 10;
    }
    CellInfo2 c1 = l1.get(0);
    CellInfo2 c2 = l2.get(0);
    if (c1 == null || c2 == null) {
      LogUtils.d(TAG + "main cell of curr and last are null");
      return isolatedPolicy ? 0 : result;
    }
    if (c1.lac == c2.lac && c1.cid == c2.cid && c1.bid == c2.bid
        && c1.nid == c2.nid && c1.sid == c2.sid) {
      return 0;
    }
    return result;
  }

  /**
   * isSimilarCellList
   *
   * @param l1             List<CellInfo2>
   * @param l2             List<CellInfo2>
   * @param isolatedPolicy boolean
   * @return boolean
   */
  public static boolean isSimilarCellList(List<CellInfo2> l1, List<CellInfo2> l2,
                                          boolean isolatedPolicy) {
    // cellDistance only returns 0 or 10, so this is true exactly when it returns 0. E.g. lists
    // sharing a serving cell but differing in neighbours count as similar, and under
    // isolatedPolicy an empty list matches anything.
    return cellDistance(l1, l2, isolatedPolicy) < 6;
  }

  public long getLastFixTime() {
    return lastFixTime;
  }

  /**
   * GSM fails when LAC is -1, 0 or above 65535, or when CID is -1, 0, 65535 or at least 268435455.
   * CDMA needs a positive system id and non-negative network and base-station ids. Any other type
   * counts as valid.
   */
  private boolean validateCellLocation(CellLocation location) {

    if (null == location) {
      return false;
    }

    boolean cgiUseful = true;
    // check address values
    int type = LocationUtils.getCellLocT(location, context);
    switch (type) {
      case TelephonyManager.PHONE_TYPE_GSM:
        GsmCellLocation oGsm = (GsmCellLocation) location;
        if ((oGsm.getLac() == -1) || (oGsm.getLac() == 0) || (oGsm.getLac() > 65535)
            || (oGsm.getCid() == -1) || (oGsm.getCid() == 0) || (oGsm.getCid() == 65535)
            || (oGsm.getCid() >= 268435455)) {
          cgiUseful = false;
        }

        // 判断是否为假基站
        int cgi = oGsm.getCid();
        if (cgi == 8 || cgi == 10 || cgi == 33) {
          LogUtils.d(TAG + "cgi|fake");
          break;
        }
        break;
      case TelephonyManager.PHONE_TYPE_CDMA:
        CdmaCellLocation oCdma = (CdmaCellLocation) location;
        try {
          LogUtils.d(TAG + "oCdma.getSystemId(): " + oCdma.getSystemId()
              + "" + oCdma.getNetworkId() + " oCdma.getBaseStationId() "
              + oCdma.getBaseStationId());
          if ((oCdma.getSystemId() <= 0) || (oCdma.getNetworkId() < 0)
              || (oCdma.getBaseStationId() < 0)) {
            cgiUseful = false;
          }
        } catch (Exception e) {
          LogUtils.d(TAG + e.getMessage());
        }

        break;
      default:
        LogUtils.d(TAG + "cgiUseful into default: " + type);
    }
    return cgiUseful;
  }

  /**
   * Applies the same LAC and CID bounds as the GSM check in validateCellLocation to a neighbour,
   * and rejects null.
   */
  public boolean isNeighborCellValid(NeighboringCellInfo loc) {
    if (null == loc) {
      return false;
    }

    boolean cgiUseful = true;
    // check address values
    if ((loc.getLac() == -1) || (loc.getLac() == 0) || (loc.getLac() > 65535)
        || (loc.getCid() == -1) || (loc.getCid() == 0) || (loc.getCid() == 65535)
        || (loc.getCid() >= 268435455)) {
      cgiUseful = false;
    }
    return cgiUseful;
  }
}
