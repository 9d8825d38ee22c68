/*
 * Shows the live camera image on a SurfaceView and holds the open camera while the surface exists.
 * surfaceCreated opens the camera, picks a preview size close to the screen, matches orientation
 * to the screen configuration and starts previewing. surfaceDestroyed unregisters this callback
 * and releases the camera. start re-registers the callback and starts the orientation sensor,
 * whose events trigger autofocus, while stop only stops the sensor. takePhoto, autoFocus and
 * restartPreview act only while a camera is held and otherwise do nothing.
 */
package com.meituan.sankuai.idcardcamera.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.meituan.sankuai.idcardcamera.utils.ScreenUtils;

import java.util.List;

/**
 * A basic Camera preview class
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements
        SurfaceHolder.Callback {
    private static String TAG = CameraPreview.class.getName();
    /**
     * This is non-null only between a successful surfaceCreated and the next release.
     */
    private Camera camera;

    private SurfaceHolder holder;
    private OrientationSensor orientationSensor;
    private Context context;

    public CameraPreview(Context context) {
        super(context);
        init(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        holder = getHolder();
        holder.addCallback(this);
        holder.setKeepScreenOn(true);
        // This is a deprecated surface type that older platform versions required for surfaces
        // receiving camera preview frames.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        orientationSensor = OrientationSensor.getInstance(context.getApplicationContext());
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The Surface has been created, acquire the camera and tell it where
        // to draw the preview.
        camera = CameraOpener.open();
        if (camera != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                Camera.Parameters parameters = camera.getParameters();
                //设置最合适的预览尺寸
                List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
                // A null result makes the next line throw inside this try. Control then goes to
                // the retry below, which keeps the camera's default preview size.
                Camera.Size previewSize = findBestPreviewSize(supportedPreviewSizes, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
                parameters.setPreviewSize(previewSize.width,previewSize.height);
                // In portrait the preview is turned 90 degrees to match the screen, and
                // setRotation asks the camera to rotate the saved JPEG by the same amount.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    camera.setDisplayOrientation(90);
                    parameters.setRotation(90);
                } else {
                    camera.setDisplayOrientation(0);
                    parameters.setRotation(0);
                }
                camera.setParameters(parameters);
                camera.startPreview();
                autoFocus();
            } catch (Exception e) {
                Log.d(TAG, "Error setting camera preview: " + e.getMessage());
                // The retry repeats the setup without choosing a preview size. If it also fails,
                // the camera is released and set to null so that later calls do nothing.
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        camera.setDisplayOrientation(90);
                        parameters.setRotation(90);
                    } else {
                        camera.setDisplayOrientation(0);
                        parameters.setRotation(0);
                    }
                    camera.setParameters(parameters);
                    camera.startPreview();
                    autoFocus();
                } catch (Exception ee) {
                    e.printStackTrace();
                    camera.release();
                    camera = null;
                }
            }
        }

    }

    /**
     * 找到最合适的相机预览尺寸
     *
     * @param sizes   相机支持的预览尺寸集合
     * @param targetW 屏幕的宽度
     * @param targetH 屏幕的高度
     * @return
     */
    private Camera.Size findBestPreviewSize(List<Camera.Size> sizes, int targetW, int targetH) {
        /**
         * 第一步，筛选合适的尺寸，筛选后相机实际预览显示尺寸和屏幕尺寸非常接近
         * 两者之间的差值尽量趋向于0，取差值绝对值最小的尺寸
         */
        double minDiffPercent = 0.1;    // 比例差值的绝对值
        Camera.Size bestSize = null;
        // Step one keeps sizes whose width/height ratio is within 0.1 of the screen's and picks
        // the one whose height is closest to the screen height. For a 1920x1080 target, 1920x1080
        // (difference 0) beats 1280x720 (difference 360). On ties the strict comparison keeps the
        // first size, and an empty list yields null.
        double targetRatio = (double) targetW / targetH;
        if (sizes == null) {
            return null;
        }
        double minDiff = Double.MAX_VALUE;

        for (Camera.Size size : sizes) {
            double supportedRatio = (double) size.width / size.height;
            /**
             * 像素值 size.width / size.height 为尺寸的宽和高比例
             * targetRatio 为屏幕宽和高的比例
             * 以屏幕的宽高比例为标准取差值，差值比例左右偏差[0,minDiffPercent]
             */
            if (Math.abs(supportedRatio - targetRatio) > minDiffPercent)
                continue;

            // 以屏幕的高来计算尺寸绝对值最合理，尺寸偏差最小
            if (Math.abs(size.height - targetH) < minDiff) {
                bestSize = size;
                minDiff = Math.abs(size.height - targetH);
            }
        }

        // 第一步选出合适的尺寸就返回
        if (bestSize != null)
            return bestSize;

        /**
         * 第二步，筛选适配的尺寸
         */
        minDiff = Double.MAX_VALUE;
        // Step two ignores the ratio and takes the size with the nearest height among all sizes.
        for (Camera.Size size : sizes) {
            // 取尺寸偏差最小的尺寸
            if (Math.abs(size.height - targetH) < minDiff) {
                bestSize = size;
                minDiff = Math.abs(size.height - targetH);
            }
        }

        // 第二步也没有选出合适的尺寸就返回空
        return bestSize;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Once the callback is removed, a new surface goes unnoticed until start calls
        // bindHolderCallback again.
        surfaceHolder.removeCallback(this);
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            // The listener fires only when a camera was actually released, and then it is dropped
            // so it fires once.
            if(releaseListener!=null){
                releaseListener.onRelease();
                releaseListener = null;
            }
        }
    }

    public void autoFocus() {
        if (camera != null) {
            try {
                // Passing null starts focusing without reporting the result. Any exception is only
                // logged.
                camera.autoFocus(null);
            } catch (Exception e) {
                Log.d(TAG, "takePhoto " + e);
            }
        }
    }

    public void takePhoto(Camera.PictureCallback pictureCallback) {
        if (camera != null) {
            try {
                // Only the JPEG callback is supplied. The camera stops previewing after a picture,
                // so restartPreview is needed to resume.
                camera.takePicture(null, null, pictureCallback);
            } catch (Exception e) {
                Log.d(TAG, "takePhoto " + e);
            }
        }
    }

    public void restartPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void start() {
        // 启用Preview Callback
        bindHolderCallback();
        if (orientationSensor != null) {
            orientationSensor.start();
            // Each start installs a fresh listener that forwards the sensor's focus requests to
            // autoFocus.
            orientationSensor.setAutoFocusListener(new OrientationSensor.AutoFocusListener() {
                @Override
                public void onAutoFocus() {
                    autoFocus();
                }
            });
        }
    }

    public void stop() {
        if (orientationSensor != null) {
            orientationSensor.stop();
        }
    }


    public void bindHolderCallback() {
        if (holder != null) {
            holder.addCallback(this);
        }
    }

    private ReleaseListener releaseListener;
}
