/*
 * Immutable coordinate pair that defaults to 0.0, 0.0. It offers two comparisons that return false
 * when the other location is null: one rounds both sides to a number of decimals, and the other
 * checks each axis against an absolute tolerance.
 */
package com.elnevia.mapconnector.model

import kotlin.math.abs
import kotlin.math.pow

data class LatLngLocation(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
) {
    /**
     * Both axes must match after rounding, so 1.2341 and 1.2339 at precision 3 give 1234.1 and
     * 1233.9, both round to 1234, and both become 1.234, which counts as equal.
     */
    fun isEqualTo(other: LatLngLocation?, precision: Int): Boolean {
        return other?.run {
            this@LatLngLocation.latitude.roundToDecimals(precision) == latitude.roundToDecimals(precision) &&
                    this@LatLngLocation.longitude.roundToDecimals(precision) == longitude.roundToDecimals(precision)
        } ?: false
    }

    /**
     * Each axis is checked separately and inclusively, so the accepted area is a box; with delta
     * 0.5, latitudes 10.0 and 10.5 pass.
     */
    fun isCloseTo(other: LatLngLocation?, delta: Double): Boolean {
        return other?.run {
            abs(this@LatLngLocation.latitude - latitude) <= delta
                    && abs(this@LatLngLocation.longitude - longitude) <= delta
        } ?: false
    }

    // Rounds half up, like Math.round
    private fun Double.roundToDecimals(decimals: Int): Double {
        // With decimals 0 the multiplier is 1, so 2.5 rounds to 3.0.
        val multiplier = 10.0.pow(decimals)
        return Math.round(this * multiplier).toDouble() / multiplier
    }

}
