/*
 * Pairs the isMapNormal flag with a zoom level as immutable values.
 */
package com.elnevia.mapgridoverlay.data

data class MapSnapshot(
    val isMapNormal: Boolean,
    val zoomLevel: Double
)
