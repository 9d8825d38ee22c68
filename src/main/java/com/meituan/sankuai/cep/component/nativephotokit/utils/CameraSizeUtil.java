package com.meituan.sankuai.cep.component.nativephotokit.utils;

import android.hardware.Camera;

import java.util.List;

/**
 * 相机尺寸选择
 */
public class CameraSizeUtil {

    /**
     * The size whose shorter side is closest to the given (portrait) screen width; camera sizes are landscape; null
     * for an empty list.
     */
    public static Camera.Size findBestSize(List<Camera.Size> sizes, int width) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(Math.min(size.width, size.height) - width);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }
}
