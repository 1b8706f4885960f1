/*
 * Turns accelerometer readings into shake events for a registered listener. start and stop
 * register and unregister this object with the sensor manager. onSensorChanged compares each
 * reading with a threshold and calls onShake at most once every 500 ms.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class ShakeDetector implements SensorEventListener {
    /**
     * Compared against the squared acceleration in units of g squared, so 3 means a total
     * acceleration of about 1.73 g.
     */
    private static final int SHAKE_THRESHOLD = 3;
    private static final int SHAKE_RESET_TIME = 3000;
    /**
     * Minimum gap in milliseconds between two reported shakes.
     */
    private static final int SHAKE_TIMEOUT = 500;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private long lastShakeTime = 0;
    private OnShakeListener shakeListener;
    private boolean shaking;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void start() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        shakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // Squared magnitude divided by g squared, which is about 1 at rest; a reading of (0,
            // 0, 17) gives 289 / 96.17 ≈ 3.0, just reaching the threshold.
            float accelerationSquareRoot = (x * x + y * y + z * z) / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);
            Log.d("TAG", "onSensorChanged: sdyagfohkjsgdfsdue///"+accelerationSquareRoot+"///"+SHAKE_THRESHOLD);
            if (accelerationSquareRoot >= SHAKE_THRESHOLD) {
                Log.d("TAG", "onShake: weoualjdhjgdf///");
                long currentTime = System.currentTimeMillis();
                // The first shake after construction is reported at once. Later ones are reported
                // only if at least SHAKE_TIMEOUT ms have passed since the last reported shake, and
                // lastShakeTime moves only when a shake is reported.
                if (lastShakeTime == 0) {
                    lastShakeTime = currentTime;
                    if (shakeListener != null) {
                        Log.d("TAG", "onShake: weoualjdhjgdf///");
                        shakeListener.onShake();
                    }
                } else {
                    if ((currentTime - lastShakeTime) >= SHAKE_TIMEOUT) {
                        lastShakeTime = currentTime;
                        if (shakeListener != null) {
                            Log.d("TAG", "onShake: weoualjdhjgdf///");
                            shakeListener.onShake();
                        }
                    }
                }
            }

            if (shaking && (System.currentTimeMillis() - lastShakeTime) >= SHAKE_RESET_TIME) {
                shaking = false;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Do nothing.
    }

    public interface OnShakeListener {
        void onShake();
    }
}
