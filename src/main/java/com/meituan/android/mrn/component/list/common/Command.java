/*
 * Lists list command names; @Keep stops build shrinking from removing them.
 */
package com.meituan.android.mrn.component.list.common;

import android.support.annotation.Keep;

@Keep
public enum Command {
    scrollToLocation, renderCell, addCellData, removeCellData, updateCellData,scrollTo
}
