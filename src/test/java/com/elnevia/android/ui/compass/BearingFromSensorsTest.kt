/*
 * BearingToNorthProvider is driven with synthetic accelerometer and magnetometer events sent
 * through Robolectric's shadow SensorManager. Its ChangeEventListener callbacks are collected in
 * bearings and failed. lyingFlat fixes the order the provider needs: both sensors registered,
 * listener set, start called, and a gravity sample sent before any magnetometer sample.
 * AngleLowPassFilter is also tested on its own with angles in radians.
 */
package com.elnevia.android.ui.compass

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.elnevia.android.ui.map.handlers.LocationHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

/** The compass needle: azimuth from accelerometer and magnetometer, smoothed across the ±180° seam. */
@RunWith(RobolectricTestRunner::class)
class BearingFromSensorsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val bearings = mutableListOf<Double>()
    /**
     * Sensor types the provider reports as failing to register.
     */
    private val failed = mutableListOf<Int>()
    private lateinit var accelerometer: Sensor
    private lateinit var magnetometer: Sensor

    private val listener = object : ChangeEventListener {
        override fun onBearingChanged(bearing: Double) { bearings += bearing }
        override fun onSensorFailed(sensorType: Int) { failed += sensorType }
    }

    @Before
    fun setUp() {
        // userLocation is static, so it is cleared to keep a location set elsewhere from reaching
        // the provider.
        LocationHandler.userLocation = null
        // Shadow sensors exist only for this test until addSensor registers them with the manager.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
    }

    /**
     * The provider argument goes unused; the shadow delivers each event to every listener
     * registered for the sensor.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun feed(provider: BearingToNorthProvider, sensor: Sensor, x: Float, y: Float, z: Float) =
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(x, y, z)).build(), sensor)

    /** Both sensors present, the provider listening, and the phone lying flat. */
    private fun lyingFlat(): BearingToNorthProvider {
        shadowOf(sensorManager).addSensor(accelerometer)
        shadowOf(sensorManager).addSensor(magnetometer)
        val provider = BearingToNorthProvider(app)
        provider.setChangeEventListener(listener)
        provider.start()
        // Gravity along +z only: the phone lies flat, screen up.
        feed(provider, accelerometer, 0f, 0f, 9.81f)
        return provider
    }

    @Test
    fun phoneLyingFlatPointsToMagneticNorthThenEast() {
        val provider = lyingFlat()
        feed(provider, magnetometer, 0f, 30f, -40f)   // field towards the top of the phone: facing north
        feed(provider, magnetometer, 0f, 30f, -40f)
        assertEquals(emptyList<Double>(), bearings)    // a first bearing or no change fires nothing
        feed(provider, magnetometer, -30f, 0f, -40f)   // field towards the left edge: facing east
        assertEquals(1, bearings.size)
        // two samples at 0° and one at 90° are averaged on the circle
        assertEquals(Math.toDegrees(Math.atan2(1.0 / 3, 2.0 / 3)), bearings[0], 0.01)
    }

    @Test
    fun aSlowTurnAddsUpToAMove() {
        val provider = lyingFlat()
        // Samples 0 to 70 face north. From i = 71 each sample turns a further 0.05°, reaching 99 ×
        // 0.05 = 4.95° at i = 169. The field vector (-30 sin, 30 cos) is rotated the same way as
        // the single east sample above.
        for (i in 0 until 170) {   // facing north for a while, then turning east by 0.05° a sample
            val turn = Math.toRadians(maxOf(0, i - 70) * 0.05)
            feed(provider, magnetometer, (-30 * Math.sin(turn)).toFloat(), (30 * Math.cos(turn)).toFloat(), -40f)
        }
        assertTrue(bearings.isNotEmpty())
        // Steps of 0.05° still add up to at least one callback, and the smoothed value lags behind
        // 4.95°.
        assertTrue(bearings.last() in 1.0..5.0)
    }

    @Test
    fun anglesEitherSideOfTheSeamAverageToTheSeam() {
        val filter = AngleLowPassFilter(2)
        filter.add(Math.toRadians(179.0).toFloat())
        filter.add(Math.toRadians(-179.0).toFloat())
        // The sines of 179° and -179° cancel and the cosines sum to about -2, so atan2 lands on
        // ±180°. abs is used because the sign depends on float rounding.
        assertEquals(180.0, Math.abs(Math.toDegrees(filter.average().toDouble())), 0.01)
        filter.add(Math.toRadians(90.0).toFloat())   // the oldest sample drops out
        // Now -179° and 90°: the sines sum to about 0.9825 and the cosines to about -0.9998, and
        // atan2 gives about 135.5°.
        assertEquals(135.5, Math.toDegrees(filter.average().toDouble()), 0.6)
    }

    @Test
    fun aSensorThatWillNotRegisterIsReportedAndNothingListens() {
        shadowOf(sensorManager).addSensor(accelerometer)
        shadowOf(sensorManager).addSensor(magnetometer)
        shadowOf(sensorManager).setForceListenersToFail(true)
        val provider = BearingToNorthProvider(app)
        provider.setChangeEventListener(listener)
        provider.start()
        // Only the accelerometer is listed, so the provider reports the first failed registration
        // and leaves no listener registered.
        assertEquals(listOf(Sensor.TYPE_ACCELEROMETER), failed)
        assertEquals(false, shadowOf(sensorManager).hasListener(provider))
    }
}
