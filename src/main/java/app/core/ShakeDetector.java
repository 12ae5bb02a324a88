/*
 * Detects shakes from the accelerometer and reports them to one ShakeListener through a shared
 * instance. start registers it with the SensorManager at normal delay, and stop unregisters it.
 * Each reading fires onShake when any axis exceeds the threshold in magnitude, at most once per
 * MIN_INTERVAL_MS.
 */
package app.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    public static final int MIN_INTERVAL_MS = 500;
    private static final int DEFAULT_THRESHOLD = 15;

    private static volatile ShakeDetector instance = null;

    public static ShakeDetector getInstance(Context context) {
        if (instance == null) {
            synchronized (ShakeDetector.class) {
                if (instance == null) {
                    instance = new ShakeDetector(context);
                }
            }
        }
        return instance;
    }

    private int threshold = DEFAULT_THRESHOLD;
    private SensorManager sensorManager = null;
    /**
     * Starts at 0, so the first qualifying reading always fires.
     */
    private long lastShakeTime;
    private ShakeListener listener = null;

    private ShakeDetector(Context context) {
        // The SensorManager may be null, in which case start and stop do nothing.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setThreshold(int pthreshold) {
        this.threshold = pthreshold;
    }

    public void setListener(ShakeListener pListener) {
        this.listener = pListener;
    }

    public void start() {
        if (sensorManager != null) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null || event.values == null) {
            return;
        }
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Each axis is checked alone, not the combined vector: with threshold 15, values (3,
            // 16.2, 9.8) pass because 16.2 > 15.
            if ((Math.abs(values[0]) > threshold || Math.abs(values[1]) > threshold || Math.abs(values[2]) > threshold)) {
                Logger5.debug("sensor value ==  " + values[0] + " " + values[1] + " " + values[2]);

                if (listener != null) {
                    // Readings over the threshold within 500 ms of the last fired shake are
                    // dropped and do not move lastShakeTime.
                    if ((System.currentTimeMillis() - lastShakeTime) > MIN_INTERVAL_MS) {
                        lastShakeTime = System.currentTimeMillis();
                        listener.onShake();
                    }
                }
            }
        }
    }

    public interface ShakeListener {
        void onShake();
    }
}
