/*
 * Turns device orientation into relative mouse moves. start registers SensorListener with a
 * rotation-vector sensor, or with accelerometer plus magnetometer when neither rotation vector
 * registers, and starts a MotionThread. The listener converts each event to pitch, roll and
 * azimuth in degrees and hands them to the thread. The thread turns angle changes into per-axis
 * speeds. Each poll interval it sends those above the threshold as a byte pair, to the callback if
 * one is set and otherwise to the player. stop unregisters the listener, stops the thread and
 * drops the player reference.
 */
package com.pelvevik.control;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pelvevik.decoder.PlayerUtils;
import com.pelvevik.lgplayer.ILGPlayer;
import com.branetec.vrclient.config.Logger;

public class MotionController {

    private Context                     context = null;
    private SensorManager sensorManager = null;

    /**
     * One buffer per possible rotation-vector length from 1 to 12, so event values can be copied
     * into an array of exactly their length. The entries stay null until start runs.
     */
    float[][] sensorBuffers = new float[12][];
    /**
     * 4x4, filled by getRotationMatrixFromVector and read by getOrientation, on the sensor
     * callback thread.
     */
    float[] rotationMatrix = new float [16];
    float[] orientation = new float[3];
    /**
     * Holds pitch, roll and azimuth in that order, as SensorListener writes them. MotionThread
     * sends index 2 as x and index 1 as y.
     */
    float[] orientationDegrees = new float[3];
    
    /**
     * Compared with each axis's absolute speed in degrees per second; an axis counts only above
     * 10.
     */
    private float               moveThreshold   = 10;
    private int                 sensitivity     = 5;

    MotionThread                motionThread            = null;
    /**
     * Also caps output at one move per interval, because run handles at most one sample per sleep.
     */
    private int                 pollInterval     = 30;           // ms

    private ByteEventListener   callback       = null;
    private ILGPlayer         mLGPlayer         = null;

    private final SensorEventListener   sensorListener = new SensorListener(this);

    public MotionController(ILGPlayer lGPlayer, Context context) {
        this.context = context;
        this.mLGPlayer = lGPlayer;
    }

    /**
     * A set callback takes priority over the player; tag is not used in choosing the target.
     */
    private void moveMouse(String tag,byte xByte , byte yByte) {
        if (callback != null) {
            callback.onBytePair((byte)xByte, (byte)yByte);
        } else if (mLGPlayer != null) {
            mLGPlayer.mouseMotionEx((byte)xByte,(byte)yByte);
        } else {
            Logger.debug("moveMouse", "moveMouse mLGPlayer== null "+(mLGPlayer==null)+" , mSensorListener==null " +(callback==null));
        }
    }
    

    public void start() {
        // Buffers of sizes 1 to 12 are allocated before the listener is registered, since
        // SensorListener indexes them on the first event.
        for (int i = 0; i < 12; i++) sensorBuffers[i] = new float[i + 1];

        try {
            sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
            
            // Prefer rotation vector sensors, fall back to accelerometer + magnetometer
            boolean res = sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR), 0);
            // The rate argument 0 is SENSOR_DELAY_FASTEST. The next sensor is tried only when
            // registering the previous one reports false.
            if (!res) res = sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), 0);

            if (!res) {
                sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 0);
                sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), 0);
            }
            
            // This is the same lock SensorListener holds around onAngles, so events never see
            // motionThread mid-replacement.
            synchronized(this) {
                this.motionThread = new MotionThread();
                motionThread.start();
            }
        } catch(Exception e) {
            PlayerUtils.log("Init Sensor Err:" + e.toString());
        }
    }

    public void setCallback(ByteEventListener callback) {
        this.callback = callback;
    }
    
    public void stop() {
        try {
            // If start never ran, sensorManager is null; the exception is caught and logged, and
            // stopping the thread still proceeds.
            sensorManager.unregisterListener(sensorListener);
        }catch (Exception e) {
            PlayerUtils.log("stopSensor Err:" + e.toString());
        }
        synchronized(this) {
            if (motionThread != null) {
                motionThread.requestStop();
                motionThread = null;
            }
            PlayerUtils.stopThread(motionThread);
        }
        
        // After stop, moves can still go to the callback if one is set, but no longer to the
        // player.
        this.mLGPlayer = null;
        
    }


    /**
     * Hands samples from the sensor thread to its own loop. onAngles fills speeds and sets
     * dataReady; run consumes the speeds and clears the flag. Samples that arrive before the last
     * one is consumed are dropped.
     */
    class MotionThread extends Thread {
        private boolean             initialized = false;
        private volatile boolean    running     = false;
        private volatile boolean    dataReady   = false;
        
        float[]                     lastValues      = new float[3];
        float[]                     deltas          = new float[3];
        byte[]                      speeds          = new byte[3];
        long lastTime = System.currentTimeMillis();
        long deltaTime;

        
        public MotionThread() {
            super();
        }

        public void requestStop() {
            this.running = false;
        }

        public void onAngles(float[] _values) {
            // Dropping samples while one is pending keeps speeds from changing while run reads
            // them.
            if (dataReady) return;
            
            // The first sample after start only sets the baseline, so its deltas are zero and no
            // jump is sent.
            if (!initialized) {
                initialized = true;
                for (int i = 0; i < 3; i++) lastValues[i] = _values[i];
            }

            deltaTime = System.currentTimeMillis() - lastTime;
            lastTime = System.currentTimeMillis();
            // Two samples in the same millisecond are skipped, which avoids dividing by zero;
            // lastTime has still advanced.
            if (deltaTime <= 0) return;

            // Angle change per second, clamped to the byte range
            for (int i = 0; i < 3; i++) {
                deltas[i] = _values[i] - lastValues[i];
                // Wraps across ±180 degrees: going from 170 to -170 gives a raw change of -340,
                // which becomes +20.
                if (deltas[i] > 180f) deltas[i] -= 360f;
                else if (deltas[i] < -180f) deltas[i] += 360f;
                // Example: 20 degrees over 40 ms gives 1000*20/40 = 500, clamped to 127; 1 degree
                // over 40 ms gives 25.
                speeds[i] = (byte) Math.min(Math.max(1000f * deltas[i] / deltaTime, -127f), 127f);
            }

            for (int i = 0; i < 3; i++) lastValues[i] = _values[i];
            dataReady = true;
        }

        @Override
        public void run() {
            while (running) {
                if (dataReady) {
                    // When pitch alone passes the threshold, no move is sent. In every other case
                    // the output depends only on uy and uz, so azimuth drives x and roll drives y.
                    boolean ux = Math.abs(speeds[0]) > moveThreshold;
                    boolean uy = Math.abs(speeds[1]) > moveThreshold;
                    boolean uz = Math.abs(speeds[2]) > moveThreshold;

                    if (ux || uy || uz) {
                        if (ux) {
                            if (uy && uz) {
                                moveMouse("h-v",speeds[2],speeds[1]);
                            } else if (uy) {
                                moveMouse("h  ",(byte)0,speeds[1]);
                            } else if (uz) {
                                moveMouse("v  ",speeds[2],(byte)0);
                            }
                        } else {
                            if (uy) {
                                if (uz) {
                                    moveMouse("h-v",speeds[2], speeds[1]);
                                } else {
                                    moveMouse("h  ",(byte)0, speeds[1]);
                                }
                            } else if (uz) {
                                moveMouse("v  ",speeds[2], (byte)0);
                            }
                        }

                    }
                    
                    // Cleared only after sending, so onAngles accepts the next sample only once
                    // this one is handled.
                    dataReady = false;
                }

                try {
                    Thread.sleep(pollInterval);
                } catch (Exception ex) { }
            }
        }

        @Override
        public void start() {
            // Flags are set before the thread starts, so the loop runs with no pending sample and
            // the next sample becomes the baseline.
            running = true;
            dataReady = false;
            initialized = false;
            super.start();
        }
    }


}
