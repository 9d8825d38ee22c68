package com.meituan.sankuai.idcardcamera.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer while the camera is shown and asks for a new focus when the phone has
 * moved (any axis changed by more than MOVE_THRESHOLD m/s² since the last focus).
 */
public class OrientationSensor implements SensorEventListener {
    private static final float MOVE_THRESHOLD = 1.5f;
    private static OrientationSensor instance;

    private final SensorManager sensorManager;
    private AutoFocusListener autoFocusListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    private boolean hasLast;

    public interface AutoFocusListener {
        void onAutoFocus();
    }

    private OrientationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized OrientationSensor getInstance(Context context) {
        if (instance == null) {
            instance = new OrientationSensor(context);
        }
        return instance;
    }

    public void setAutoFocusListener(AutoFocusListener listener) {
        this.autoFocusListener = listener;
    }

    public void start() {
        hasLast = false;
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (!hasLast) {
            hasLast = true;
        } else if (Math.abs(x - lastX) > MOVE_THRESHOLD || Math.abs(y - lastY) > MOVE_THRESHOLD
                || Math.abs(z - lastZ) > MOVE_THRESHOLD) {
            if (autoFocusListener != null) {
                autoFocusListener.onAutoFocus();
            }
        } else {
            return;
        }
        lastX = x;
        lastY = y;
        lastZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
