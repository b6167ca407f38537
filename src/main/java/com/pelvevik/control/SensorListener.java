/*
 * Converts sensor events into orientation angles for MotionController. The angles go into the
 * controller's orientationDegrees as pitch, roll and azimuth, then to the current MotionThread.
 * Rotation-vector events are converted directly. Accelerometer and magnetometer events each
 * replace their sensor's latest reading, and the orientation is then recomputed from both
 * readings.
 */
package com.pelvevik.control;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class SensorListener implements SensorEventListener {
    final MotionController controller;
    
    SensorListener(MotionController controller) {
        this.controller = controller;
    }
    
    /**
     * Latest readings of the two fallback sensors; each stays all zeros until that sensor first
     * reports.
     */
    float[] accelerometer = new float[] { 0.0f, 0.0f, 0.0f };
    float[] magnetometer = new float[] { 0.0f, 0.0f, 0.0f };
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {        
    }

    @Override
    @SuppressLint("NewApi")
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();

        if ((type == Sensor.TYPE_GAME_ROTATION_VECTOR )|| (type == Sensor.TYPE_ROTATION_VECTOR)) {
            float[] _values = event.values;
            // Lengths outside 1 to 12 have no matching buffer in sensorBuffers and are ignored.
            if ((_values.length < 1) || (_values.length > 12)) return;
            // A buffer of exactly the event's length passes the same vector length to
            // getRotationMatrixFromVector without allocating per event. For example, a 5-value
            // event uses sensorBuffers[4].
            float[] _buffer = controller.sensorBuffers[_values.length - 1];

            for (int i = 0; i < _values.length; i++) _buffer[i] = _values[i];
            SensorManager.getRotationMatrixFromVector(controller.rotationMatrix, _buffer);
            SensorManager.getOrientation(controller.rotationMatrix, controller.orientation);
            // Reorders getOrientation's azimuth, pitch and roll into pitch, roll and azimuth, the
            // order MotionThread uses.
            controller.orientationDegrees[0] = (float) Math.toDegrees(controller.orientation[1]);
            controller.orientationDegrees[1] = (float) Math.toDegrees(controller.orientation[2]);
            controller.orientationDegrees[2] = (float) Math.toDegrees(controller.orientation[0]);

            // Holding the controller lock stops start or stop from replacing motionThread between
            // the check and the call.
            synchronized(controller) {
                if (controller.motionThread != null) {
                    controller.motionThread.onAngles(controller.orientationDegrees);
                }
            }
        } else {
            if (type == Sensor.TYPE_ACCELEROMETER) {
                // Copied so the stored reading does not follow later changes to the event's array.
                accelerometer = event.values.clone();
            } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
                magnetometer = event.values.clone();
            }

            // A 3x3 matrix, which getOrientation accepts as well as 4x4; these arrays are
            // allocated for every event.
            float[] _rotationMatrix = new float[9];
            float[] _orientation = new float[3];
            SensorManager.getRotationMatrix(_rotationMatrix, null, accelerometer, magnetometer);
            SensorManager.getOrientation(_rotationMatrix, _orientation);
            controller.orientationDegrees[0] = (float) Math.toDegrees(_orientation[1]);
            controller.orientationDegrees[1] = (float) Math.toDegrees(_orientation[2]);
            controller.orientationDegrees[2] = (float) Math.toDegrees(_orientation[0]);

            synchronized(controller) {
                if (controller.motionThread != null) {
                    controller.motionThread.onAngles(controller.orientationDegrees);
                }
            }
        }
    }
}
