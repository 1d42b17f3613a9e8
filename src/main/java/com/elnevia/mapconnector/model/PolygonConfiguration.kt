/*
 * Holds one polygon's colors, stroke width, flags, vertex points and index as mutable values that
 * all have defaults.
 */
package com.elnevia.mapconnector.model

import java.util.ArrayList

/**
 * Each instance gets its own empty points list, and among the three flags only visible starts as
 * true.
 */
data class PolygonConfiguration(
    var id: String? = null,
    var fillColor: Int = 0,
    var strokeColor: Int = 0,
    var strokeWidth: Float = 0F,
    var geodesic: Boolean = false,
    var clickable: Boolean = false,
    var visible: Boolean = true,
    var points: MutableList<LatLngLocation> = ArrayList(),
    var index: Int = 0
)
