/*
 * Relays each candidate point that the ZXing decoder reports through ResultPointCallback to a
 * single ViewfinderView, which collects the points until its next draw.
 */
package com.sankuai.erp.mstore.business.qrcode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 将可能的结果点转发给ViewfinderView。
 */
public final class ResultPointForwarder implements ResultPointCallback {
    /**
     * The view that receives every reported point, fixed when the forwarder is constructed.
     */
    private final ViewfinderView viewfinder;

    public ResultPointForwarder(final ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(final ResultPoint point) {
        viewfinder.addPossibleResultPoint(point);
    }
}
