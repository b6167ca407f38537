/*
 * Registers for device orientation sensors and turns each reading into roll and pitch for an
 * ILGVRPlayer. start registers a SensorListener, which computes degrees into dgreeRotationXYZ and
 * calls rotateBySensor; that method skips the first sample after start and then calls
 * setHmdRotate. The buffers floatStore, rotation, orientation and dgreeRotationXYZ are package
 * fields shared with SensorListener.
 */
package com.pelvevik.media.player.vr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class LGSensor {
	public LGSensor(Context context, ILGVRPlayer player) {
		mPlayer = player;
		mContext = context;
	}

	private void reset() {
		rotateX = 0;
		rotateY = 0;
		rotateZ = 0;
		lastX = 0;
		lastY = 0;
	}

	/**
	 * Called on sensor updates. The first call after start only clears the
	 * initial rotation; later calls pass the angles, relative to the initial
	 * rotation, on to the player.
	 */
	final void rotateBySensor(float[] angle) {
		if (bInit) {
			bInit = false;
			for (int i = 0; i < 3; ++i)
				initRoatate[i] = 0;
			return;
		}

		float orit = angle[0];
		// initRoatate only ever holds zeros in this code, so rollDelta is the roll slot angle[1]
		// plus 90: a roll of -30 degrees gives 60; yawDelta is the negated azimuth slot.
		float rollDelta = angle[1] - initRoatate[1] + 90;
		float yawDelta = -(angle[2] - initRoatate[2]);

		rotateY = rollDelta;
		rotateX = yawDelta;
		// The roll-derived value goes in as roll and the negated azimuth as pitch, with head fixed
		// at 0.
		mPlayer.setHmdRotate(rotateY, rotateX, 0.0f);
	}

	/**
	 * Indexed by length minus one, holding one buffer for each rotation-vector length from 1 to
	 * 12; start allocates them.
	 */
	float[][] floatStore = new float[12][];

	float[] rotation = new float[16];
	float[] orientation = new float[3];

	float[] dgreeRotationXYZ = new float[3];

	private SensorManager mSensorManager = null;
	private final SensorEventListener mListener = new SensorListener(this);

	/** sensor variables **/
	private float rotateX = 0;
	private float rotateY = 0;
	private float rotateZ = 0;
	private float lastX = 0;
	private float lastY = 0;

	private float[] initRoatate = new float[3];
	private boolean bInit = false;
	private boolean bInitByHandle = false;

	private ILGVRPlayer mPlayer = null;
	private Context     mContext = null;

	private static final int STATE_IDLE = 0;
	private static final int STATE_PAUSE = 1;
	private static final int STATE_START = 2;
	private static final int STATE_RESUME = 3;

	private int mCurrentState = STATE_IDLE;

	public void pause() {
		mCurrentState = STATE_PAUSE;
	}

	public void resume() {
		mCurrentState = STATE_RESUME;
	}

	@SuppressLint("InlinedApi")
	public void start() {
		// Unregisters any earlier listener first, so repeated start calls do not stack
		// registrations, then arms the first-sample skip.
		stop();
		reset();
		bInit = true;
		bInitByHandle = true;
		mCurrentState = STATE_START;

		for(int i = 0; i < 12; ++i) {
			floatStore[i] = new float[i+1];
		}

		try {
			mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
			// Tries game rotation vector, then rotation vector, then accelerometer with magnetic
			// field; the rate 0 asks for the fastest delivery.
			boolean succeeded = mSensorManager.registerListener(mListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR), 0);
			if (succeeded == false) {
				succeeded = mSensorManager.registerListener(mListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), 0);
			}

			// fall back to accelerometer plus magnetic field when no rotation vector sensor is available
			if (succeeded == false) {
				succeeded = mSensorManager.registerListener(mListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 0);
				succeeded = mSensorManager.registerListener(mListener, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), 0);
			}
		} catch (Exception e) {
		}
	}

	public void stop() {
		mCurrentState = STATE_IDLE;
		try {
			// Before the first start mSensorManager is null; the resulting exception is swallowed.
			mSensorManager.unregisterListener(mListener);
		} catch (Exception e) {
		}
	}
}
