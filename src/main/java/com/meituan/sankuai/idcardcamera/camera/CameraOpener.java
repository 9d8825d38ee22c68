package com.meituan.sankuai.idcardcamera.camera;

import android.hardware.Camera;
import android.util.Log;

/**
 * Opens the back camera.
 */
@SuppressWarnings("deprecation")
public class CameraOpener {

    /**
     * The back-facing camera (the first camera when there is none facing back); null when the
     * camera cannot be opened, e.g. it is in use or the permission is missing.
     */
    public static Camera open() {
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e("CameraOpener", "open camera " + cameraId, e);
            return null;
        }
    }
}
