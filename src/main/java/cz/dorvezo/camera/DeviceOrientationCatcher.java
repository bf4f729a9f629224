/*
 * Turns accelerometer and magnetometer readings into one of the four Surface rotation constants
 * and tells a listener when that rotation changes. startCatching registers one listener for both
 * sensors. Once each sensor has delivered a reading, every event builds a rotation matrix, takes
 * pitch and roll, feeds each into its own moving-average window, and picks a rotation with
 * hysteresis based on the current one. The orientation field is the shared state: getOrientation
 * and calculateOrientation read it, and only the listener writes it. stopCatching unregisters the
 * listener, after which startCatching may be called again.
 */
package cz.dorvezo.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import cz.dorvezo.ali.Log;

public class DeviceOrientationCatcher {
    private static final Log LOG = new Log(DeviceOrientationCatcher.class);
    public interface OnRotationChangedListener {
        void orientationChanged(int newOrientation);
    }
    // Smoothen the rolls and pitches to reduce jumping in rotation
    private int mSmoothness;
    /**
     * Window of the last mSmoothness pitch samples in whole degrees, oldest first; it starts
     * filled with zeros.
     */
    private float[] pitches;
    private float[] rolls;
    private float averagePitch = 0;
    private float averageRoll = 0;
    /**
     * Starts at Surface.ROTATION_0, whose value is 0, and changes only when a newly computed
     * rotation differs, which is also the only time the callback fires.
     */
    private int orientation = 0;
    private OnRotationChangedListener callback;
    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;
    private Sensor mMagnetometerSensor;
    private boolean mCatching = false;

    public DeviceOrientationCatcher(final Context context, final int smoothness){
        // smoothness should be between 1 and 100
        mSmoothness = Math.min(Math.max(smoothness, 1), 100);
        // Both windows are sized once here, so addValue can rely on their length being equal to
        // mSmoothness.
        pitches = new float[mSmoothness];
        rolls = new float[mSmoothness];
        // Get an instance of the SensorManager
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public int getOrientation(){
        return orientation;
    }

    /**
     * Converts a radian angle to rounded degrees, shifts the window left by one to drop the oldest
     * sample, appends the new one and returns the mean of the whole window. Because the window
     * starts as zeros, early averages are damped: with smoothness 4 and a first reading of 60
     * degrees the result is 15, and it reaches 60 only after four such readings. With smoothness 1
     * the loop does not run and the rounded value comes back unchanged.
     */
    private float addValue(float newValue, float[] values){
        float averageValue = 0;
        newValue  = (float) Math.round(Math.toDegrees(newValue));
        int i;
        for (i = 1; i < mSmoothness; i++) {
            values[i-1] = values[i];
            averageValue += values[i];
        }
        // After the loop i equals mSmoothness, so this writes the newest sample into the last
        // slot.
        values[i-1] = newValue;
        averageValue += newValue;
        averageValue /= mSmoothness;
        return averageValue;
    }

    /**
     * Picks a rotation from averagePitch and averageRoll, using the current orientation for
     * hysteresis. While at 0 or 180, a roll strictly within plus or minus 30 degrees keeps the
     * device in that pair and the pitch sign alone decides: pitch 5 gives 180 and pitch -5 gives
     * 0. Otherwise a pitch of at least 30 in magnitude picks 180 or 0, and everything else falls
     * to roll, where a positive roll gives 270 and a zero or negative roll gives 90. Example: from
     * 90 with pitch -20 and roll 45 the result is 270.
     */
    private int calculateOrientation(){
        // If we rotate in the air we recalculate orientation only
        // if we exceed in pitch (+/- 33%)
        // If we rotate on the plane then we recalculate only if we exceed in roll (+/- 33%)
        int orientation = this.orientation;
        if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
            if (averageRoll > -90.0 / 3 && averageRoll < 90.0 / 3) { // if we are on the plane...
                if (averagePitch > 0) {
                    return Surface.ROTATION_180;
                }
                else {
                    return Surface.ROTATION_0;
                }
            }
        }
        if (Math.abs(averagePitch) >= 90.0 / 3) { // if we rotate in the air
            if (averagePitch > 0) {
                return Surface.ROTATION_180;
            }
            else {
                return Surface.ROTATION_0;
            }
        }
        if (averageRoll > 0) {
            return Surface.ROTATION_270;
        }
        else {
            return Surface.ROTATION_90;
        }
    }

    public void startCatching(int delay){
        // A repeated start returns early with a warning, so the delay from the first call stays in
        // effect.
        if(mCatching){
            LOG.warning("This DeviceOrientationCatcher is already catching!");
            return;
        }
        mSensorManager.registerListener(mSensorEventListener, mAccelerometerSensor, delay);
        mSensorManager.registerListener(mSensorEventListener, mMagnetometerSensor, delay);
        mCatching = true;
        LOG.info("Started catching of device orientation data with delay: " + delay);
    }

    public void stopCatching(){
        // One call removes the listener from both sensors.
        mSensorManager.unregisterListener(mSensorEventListener);
        mCatching = false;
        LOG.info("Stopped catching of device orientation data");
    }

    public void setChangedCallback(OnRotationChangedListener callback) {
        this.callback = callback;
    }

    private SensorEventListener mSensorEventListener = new SensorEventListener(){
        // Latest reading of each sensor. Both must be non-null before any angle is computed, so
        // nothing is reported until both sensors have delivered.
        float[] mGravity;   // gravitational force
        float[] mGeomagnetic;   // magnetic field

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event){
            if (event.sensor == mAccelerometerSensor){
                mGravity = event.values;
            }
            if (event.sensor == mMagnetometerSensor){
                mGeomagnetic = event.values;
            }
            if (mGravity != null && mGeomagnetic != null) {
                float R[] = new float[9];   // orientation contains a rotation matrix
                float I[] = new float[9];   // a rotation inversion matrix
                // getRotationMatrix returns false when the readings cannot yield a matrix, for
                // example in free fall. The event is then dropped and the averages stay untouched.
                if (SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic)) {
                    float angles[] = new float[3];
                    // getOrientation fills azimuth, pitch and roll in radians; only pitch and roll
                    // are used.
                    SensorManager.getOrientation(R, angles);
                    averagePitch = addValue(angles[1], pitches);
                    averageRoll = addValue(angles[2], rolls);
                    int newOrientation = calculateOrientation();
                    // The callback runs on the thread that delivers sensor events, and only when
                    // the rotation actually changes and a callback is set.
                    if(newOrientation != orientation){
                        orientation = newOrientation;
                        if(callback != null)
                            callback.orientationChanged(orientation);
                    }
                }
            }
        }
    };
}
