/*
 * Turns accelerometer and magnetometer readings into a compass heading in degrees and passes it to
 * one HeadingListener. start registers for both sensors at game rate and stop unregisters them.
 * Every event in between smooths its own vector and rebuilds the rotation matrix from both. If
 * that succeeds, the azimuth plus an adjustable correction is reported, wrapped into the 0 to 360
 * range.
 */
package com.dortarix.rtk.helper.led.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class Compass implements SensorEventListener {

    private final SensorManager sensorManager;
    private final Sensor accSensor;
    private final Sensor magSensor;
    private final float[] accelerometer = new float[3];
    private final float[] magnetic = new float[3];
    private final float[] R = new float[9];
    private final float[] I = new float[9];
    private HeadingListener headingListener;
    /**
     * Degrees added to every reported heading; resetAzimuthFix sets it back to zero.
     */
    private float azimuthFix;


    public Compass(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void start() {
        sensorManager.registerListener(this, accSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void setAzimuthFix(float fix) {
        azimuthFix = fix;
    }

    public void resetAzimuthFix() {
        setAzimuthFix(0);
    }

    public void setHeadingListener(HeadingListener listener) {
        headingListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {

            // Low-pass filter factor for smoothing sensor readings
            final float alpha = 0.97f;

            // Each axis keeps 97% of its old value and takes 3% of the new one. Starting from
            // zero, a steady reading of 9.8 gives 0.294 after one event.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                accelerometer[0] = alpha * accelerometer[0] + (1 - alpha) * event.values[0];
                accelerometer[1] = alpha * accelerometer[1] + (1 - alpha) * event.values[1];
                accelerometer[2] = alpha * accelerometer[2] + (1 - alpha) * event.values[2];
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

                magnetic[0] = alpha * magnetic[0] + (1 - alpha) * event.values[0];
                magnetic[1] = alpha * magnetic[1] + (1 - alpha) * event.values[1];
                magnetic[2] = alpha * magnetic[2] + (1 - alpha) * event.values[2];
            }

            // getRotationMatrix returns false when the filtered gravity vector is too small, as it
            // is during the first events while the filter climbs from zero. Nothing is reported
            // then.
            boolean success = SensorManager.getRotationMatrix(R, I, accelerometer, magnetic);

            if (success) {

                float[] orientation = new float[3];
                SensorManager.getOrientation(R, orientation);
                float azimuth = (float) Math.toDegrees(orientation[0]);

                // The orientation azimuth lies between -180 and 180. Adding 360 before the modulo
                // keeps the result positive; for example, -90 with a fix of 10 gives
                // (-90+10+360)%360 = 280.
                azimuth = (azimuth + azimuthFix + 360) % 360;

                if (headingListener != null) {
                    headingListener.onNewHeading(azimuth);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public interface HeadingListener {
        void onNewHeading(float heading);
    }
}
