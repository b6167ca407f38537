/*
 * Receives sensor events for LGSensor, converts them into orientation angles in degrees stored in
 * the owner's dgreeRotationXYZ, and forwards those to rotateBySensor. Rotation vector events go
 * through the owner's preallocated buffers; accelerometer and magnetic field events are kept
 * separately and combined on each event.
 */
package com.pelvevik.media.player.vr;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class SensorListener implements SensorEventListener {
	final LGSensor owner;

	SensorListener(LGSensor sensor) {
		owner = sensor;
		accelerometerValues = new float[3];
		magneticValues = new float[3];
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int acc) {
	}

	@SuppressLint("NewApi")
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR || event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) {
			float[] values = event.values;
			// Lengths outside 1 to 12 have no buffer in floatStore and are dropped without
			// reaching rotateBySensor.
			if (values.length < 1 || values.length > 12) {
				return;
			}

			// Copies into the preallocated buffer of the same length, so the vector length seen by
			// getRotationMatrixFromVector matches the event without allocating.
			float[] last = owner.floatStore[values.length - 1];
			for (int i = 0; i < values.length; ++i) {
				last[i] = values[i];
			}
			SensorManager.getRotationMatrixFromVector(owner.rotation, last);
			SensorManager.getOrientation(owner.rotation, owner.orientation);
			// Slot 0 gets pitch, slot 1 roll and slot 2 azimuth, converted from radians.
			owner.dgreeRotationXYZ[0] = (float) Math.toDegrees(owner.orientation[1]);
			owner.dgreeRotationXYZ[1] = (float) Math.toDegrees(owner.orientation[2]);
			owner.dgreeRotationXYZ[2] = (float) Math.toDegrees(owner.orientation[0]);
		}
		else {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// Copied because the framework may reuse the event's values array.
				accelerometerValues = event.values.clone();
			}
			else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				magneticValues = event.values.clone();
			}

			float[] R      = new float[9];
			float[] values = new float[3];

			// Until both sensors have reported, the vectors are zeros and getRotationMatrix
			// returns false, leaving R all zeros. As above, pitch goes to slot 0 and azimuth to
			// slot 2.
			SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticValues);
			SensorManager.getOrientation(R, values);
			owner.dgreeRotationXYZ[0] = (float) Math.toDegrees(values[1]);
			owner.dgreeRotationXYZ[1] = (float) Math.toDegrees(values[2]);
			owner.dgreeRotationXYZ[2] = (float) Math.toDegrees(values[0]);
		}

		owner.rotateBySensor(owner.dgreeRotationXYZ);
	}

	float[] accelerometerValues;
	float[] magneticValues;
}
