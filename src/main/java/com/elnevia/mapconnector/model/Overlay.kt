/*
 * Mutable overlay settings: an integer image reference, position, zoom and optional bounds,
 * visible by default.
 */
package com.elnevia.mapconnector.model

data class Overlay(
    var id: String? = null,
    var image: Int,
    var position: LatLngLocation,
    var zoom: Float,
    var positionFromBounds: LatLngLocationBounds?,
    var visible: Boolean = true
)
