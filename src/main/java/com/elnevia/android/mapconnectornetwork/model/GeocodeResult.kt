/*
 * Nested model holding an optional geometry whose optional location carries latitude and
 * longitude, both defaulting to zero.
 */
package com.elnevia.android.mapconnectornetwork.model

class GeocodeResult {
    inner class Geometry {
        inner class Location {
            val lat = 0.0
            val lng = 0.0
        }
        val location: Location? = null
    }

    private val geometry: Geometry? = null
    fun getGeometry(): Geometry? {
        return geometry
    }
}
