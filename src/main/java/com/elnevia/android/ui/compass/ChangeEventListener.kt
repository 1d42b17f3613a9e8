package com.elnevia.android.ui.compass

/**
 * Compass callback; onSensorFailed is called instead of bearings when a sensor is missing.
 */
interface ChangeEventListener {
    /**
     * This method will be invoked each time the compass changes its bearing
     *
     * @param bearing The new bearing
     */
    fun onBearingChanged(bearing: Double)

    /**
     * This method will be invoked in case your device is missing a compass sensor
     *
     * @param sensorType The type of the sensor that is missing
     */
    fun onSensorFailed(sensorType: Int)
}
