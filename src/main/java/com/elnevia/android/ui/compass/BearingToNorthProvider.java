/*
 * Turns accelerometer and magnetometer readings into a smoothed compass heading in degrees, shifts
 * it by the magnetic declination once a location is known, and reports changes to a
 * ChangeEventListener. Each sensor event refreshes one of two stored vectors, rebuilds the
 * rotation matrix, feeds the azimuth into AngleLowPassFilter and then calls updateBearing, which
 * also runs when onLocationChanged delivers a location. setChangeEventListener must be called
 * before start for a registration failure to be reported. stop unregisters both sensors and
 * removes location updates.
 */
package com.elnevia.android.ui.compass;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elnevia.android.ui.map.handlers.LocationHandler;

class BearingToNorthProvider implements SensorEventListener, LocationListener {

    public static final String TAG = "BearingToNorthProvider";
    /**
     * Latest three-axis readings, zero-filled until each sensor first reports.
     */
    private final float[] mValuesAccelerometer;
    private final float[] mValuesMagneticField;
    /**
     * Rotation and inclination matrices as 9-element arrays, the 3x3 form getRotationMatrix fills.
     */
    private final float[] mMatrixR;
    private final float[] mMatrixI;
    /**
     * Output of getOrientation; index 0 is the azimuth in radians.
     */
    private final float[] mMatrixValues;
    private final AngleLowPassFilter mAngleLowPassFilter;
    private final SensorManager mSensorManager;
    private final LocationManager mLocationManager;
    /**
     * Smallest change in bearing, in degrees, that produces an onBearingChanged call.
     */
    private final double mMinDiffForEvent;
    @Nullable
    private Sensor mSensorAccelerometer;
    @Nullable
    private Sensor mSensorMagneticField;
    /**
     * Stays NaN until the first rotation matrix is built; updateBearing does nothing while it is
     * NaN.
     */
    private double mAzimuth = Double.NaN;
    /**
     * NaN until the first bearing is stored, which makes the first diff NaN.
     */
    private double mLastBearing = Double.NaN;
    private Location mLocation;
    private ChangeEventListener mChangeEventListener;

    /**
     * Either sensor stays null when the sensor service or that sensor is unavailable; callers
     * check this through hasAccelerometer and hasMagnetometer.
     */
    private BearingToNorthProvider(Context context, int smoothing, double minDiffForEvent) {
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
        mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        mValuesAccelerometer = new float[3];
        mValuesMagneticField = new float[3];
        mMatrixR = new float[9];
        mMatrixI = new float[9];
        mMatrixValues = new float[3];
        mMinDiffForEvent = minDiffForEvent;
        mAngleLowPassFilter = new AngleLowPassFilter(smoothing);
    }

    BearingToNorthProvider(Context context) {
        // Smoothing window of 70 samples and a 0.1 degree event threshold.
        this(context, 70, 0.1);
    }

    public void start() {
        // On a false return, the listener is told which sensor failed and every registration is
        // undone, so the provider never runs with only one sensor.
        if (!mSensorManager.registerListener(this, mSensorAccelerometer, SensorManager.SENSOR_DELAY_UI)) {
            if (mChangeEventListener != null)
                mChangeEventListener.onSensorFailed(Sensor.TYPE_ACCELEROMETER);
            stop();
            return;
        }

        if (!mSensorManager.registerListener(this, mSensorMagneticField, SensorManager.SENSOR_DELAY_UI)) {
            if (mChangeEventListener != null)
                mChangeEventListener.onSensorFailed(Sensor.TYPE_MAGNETIC_FIELD);
            stop();
            return;
        }

        // Seeds the location so declination can apply before any location callback arrives.
        mLocation = LocationHandler.Companion.getUserLocation();
    }

    void stop() {
        mSensorManager.unregisterListener(this, mSensorAccelerometer);
        mSensorManager.unregisterListener(this, mSensorMagneticField);

        mLocationManager.removeUpdates(this);
    }

    boolean hasAccelerometer() {
        return mSensorAccelerometer != null;
    }

    boolean hasMagnetometer() {
        return mSensorMagneticField != null;
    }

    void setChangeEventListener(ChangeEventListener listener) {
        mChangeEventListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Copied because the framework may reuse the event object and its values array.
                System.arraycopy(event.values, 0, mValuesAccelerometer, 0, 3);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                System.arraycopy(event.values, 0, mValuesMagneticField, 0, 3);
                break;
        }

        // Uses both stored vectors. If no matrix can be built, mAzimuth keeps its previous value.
        if (SensorManager.getRotationMatrix(mMatrixR, mMatrixI, mValuesAccelerometer, mValuesMagneticField)) {
            SensorManager.getOrientation(mMatrixR, mMatrixValues);

            mAngleLowPassFilter.add(mMatrixValues[0]);
            // The filter averages in radians; the degree result lies between −180 and 180.
            mAzimuth = Math.toDegrees(mAngleLowPassFilter.average());
        }
        updateBearing();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
        updateBearing();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    private void updateBearing() {
        if (!Double.isNaN(mAzimuth)) {
            // Without a location the magnetic azimuth is used unchanged.
            double bearing = mLocation == null ? mAzimuth : getBearingForLocation(mLocation);
            double diff = Math.abs(mLastBearing - bearing);

            // Stored only on the first bearing or when the change is large enough, so drift under
            // 0.1 degrees per sample adds up to an event.
            if (Double.isNaN(diff) || diff > mMinDiffForEvent)
                mLastBearing = bearing;
            // NaN > x is false, so the first bearing is stored but not reported. For example,
            // after a stored 10.0, a new 10.05 gives diff 0.05 and no event, while 10.2 gives 0.2
            // and fires.
            if (diff > mMinDiffForEvent && mChangeEventListener != null)
                mChangeEventListener.onBearingChanged(bearing);
        }
    }

    private double getBearingForLocation(Location location) {
        // Adds the declination, positive east: azimuth 30 with declination 2.5 gives 32.5. The sum
        // is not wrapped, so it can fall just outside −180..180.
        return mAzimuth + getGeomagneticField(location).getDeclination();
    }

    private GeomagneticField getGeomagneticField(Location location) {
        // Built anew on each call, at the current time, from the location's latitude, longitude
        // and altitude.
        return new GeomagneticField((float)location.getLatitude(), (float)location.getLongitude(), (float)location.getAltitude(), System.currentTimeMillis());
    }

}
