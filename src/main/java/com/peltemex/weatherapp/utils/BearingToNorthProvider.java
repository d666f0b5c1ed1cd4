/*
 * Turns rotation-vector sensor readings into a compass bearing from 0 up to 360 degrees and pushes
 * each one to the single registered listener. Callers set the listener, call start() to register
 * for the default rotation-vector sensor at UI rate, and call stop() to unregister. Each event
 * passes through the two scratch arrays, first into a rotation matrix and then into orientation
 * angles.
 */
package com.peltemex.weatherapp.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class BearingToNorthProvider implements SensorEventListener {

    public interface ChangeEventListener {
        void onBearingChanged(double bearing);
    }

    private SensorManager mSensorManager;
    private ChangeEventListener mChangeEventListener;
    /**
     * Scratch buffers reused on every event rather than allocated per event: a 3x3 rotation matrix
     * and the azimuth, pitch and roll angles.
     */
    private float[] mRotationMatrix = new float[9];
    private float[] mOrientation = new float[3];

    public BearingToNorthProvider(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setChangeEventListener(ChangeEventListener changeEventListener) {
        mChangeEventListener = changeEventListener;
    }

    public void start() {
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
        SensorManager.getOrientation(mRotationMatrix, mOrientation);
        // Events that arrive before a listener is set are still computed and then dropped.
        if (mChangeEventListener != null) {
            // Azimuth comes in radians in the range -π to π; adding 360 and taking the remainder
            // maps -90° to 270° and leaves 90° as 90°.
            mChangeEventListener.onBearingChanged((Math.toDegrees(mOrientation[0]) + 360) % 360);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
