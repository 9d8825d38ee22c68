package com.meituan.sankuai.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the camera screen for a result: request code REQUEST_CODE; on RESULT_OK the data holds
 * the picture's uri under EXTRA_IMAGE_URI.
 */
public class CameraLauncher {
    public static final int REQUEST_CODE = 1;
    public static final String EXTRA_IMAGE_URI = "imageUri";
    static final String EXTRA_PATH = "path";

    private final Activity activity;

    private CameraLauncher(Activity activity) {
        this.activity = activity;
    }

    public static CameraLauncher with(Activity activity) {
        return new CameraLauncher(activity);
    }

    /**
     * Opens the camera; the picture is saved as a JPEG at path.
     */
    public void takePhoto(String path) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
