/*
 * Holds a polyline's color, alpha, width, pattern entries and vertices; unlike Polygon, its points
 * and pattern are read-only Lists, and index starts at 0.
 */
package com.elnevia.mapgridoverlay.data

data class Polyline(
    var id: String? = null,
    var color: Int = 0,
    var alpha: Float = 0f,
    var width: Float = 0f,
    var geodesic: Boolean = false,
    var clickable: Boolean = false,
    var visible: Boolean = true,
    var pattern: List<PatternInfo> = ArrayList(),
    var points: List<Position> = ArrayList(),
    var index: Int = 0
)
