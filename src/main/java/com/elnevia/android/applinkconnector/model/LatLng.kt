package com.elnevia.android.applinkconnector.model

/**
 * A position handed to the head unit. Defaults are kept as floats, hence the second constructor.
 */
data class LatLng(val lat: Double, val lng: Double) {
    constructor(lat: Float, lng: Float) : this(lat.toDouble(), lng.toDouble())
}
