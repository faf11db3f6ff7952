package com.galbedex.sm.ui.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

/**
 * Reports the sideways swing of the phone from the accelerometer. Each reading passes the change
 * of the x axis since the previous reading, times five and rounded, to onShake: a phone held still
 * gives 0 and a hard swing goes beyond ±10. Listens while its activity is resumed.
 */
public class ShakeDetector implements SensorEventListener {
    private final Activity activity;
    private final SensorManager sensorManager;
    private ShakeListener shakeListener;
    private float lastX;
    private boolean hasLast = false;

    public interface ShakeListener {
        void onShake(int value);
    }

    public ShakeDetector(Activity activity) {
        this.activity = activity;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        start();
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { if (a == ShakeDetector.this.activity) start(); }
            public void onActivityPaused(Activity a) { if (a == ShakeDetector.this.activity) stop(); }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) {
                if (a == ShakeDetector.this.activity) {
                    stop();
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public void setShakeListener(ShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    /**
     * Forgets the previous reading, so the next one counts as still.
     */
    public void reset() {
        hasLast = false;
    }

    private void start() {
        sensorManager.unregisterListener(this);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
        reset();
    }

    private void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        int value = hasLast ? Math.round((x - lastX) * 5) : 0;
        lastX = x;
        hasLast = true;
        if (shakeListener != null) {
            shakeListener.onShake(value);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
