/*
 * Declares cell-information queries that take a minimum interval, both marked deprecated.
 */
package com.meituan.android.common.locate.api;

import android.telephony.CellInfo;
import android.telephony.CellLocation;

import java.util.List;

public interface CellInfoProvider {

    @Deprecated
    List<CellInfo> getAllCellInfo(long minInterval);

    @Deprecated
    CellLocation getCellLocation(long minInterval);
}
