/*
 * Holds one polyline's color, alpha, width, flags, stroke pattern, points and index as mutable
 * values.
 */
package com.elnevia.mapconnector.model

import java.util.ArrayList

/**
 * Unlike the polygon settings, index has no default, so every construction must pass it; pattern
 * and points each start as a fresh empty list.
 */
data class PolylineConfiguration(
    var id: String? = null,
    var color: Int = 0,
    var alpha: Float = 0F,
    var width: Float = 0F,
    var geodesic: Boolean = false,
    var clickable: Boolean = false,
    var visible: Boolean = true,
    var pattern: MutableList<Pattern> = ArrayList(),
    var points: MutableList<LatLngLocation> = ArrayList(),
    var index: Int
)
