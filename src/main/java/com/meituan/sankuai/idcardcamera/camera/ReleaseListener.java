package com.meituan.sankuai.idcardcamera.camera;

/**
 * Told once when the preview has released its camera.
 */
public interface ReleaseListener {
    void onRelease();
}
