/*
 * Holds a polygon's colors, stroke width, flags and a mutable vertex list, all as mutable fields;
 * index starts at -1.
 */
package com.elnevia.mapgridoverlay.data

data class Polygon(
    var id: String? = null,
    var fillColor: Int = 0,
    var strokeColor: Int = 0,
    var strokeWidth: Float = 0f,
    var geodesic: Boolean = false,
    var clickable: Boolean = false,
    var visible: Boolean = true,
    var points: MutableList<Position> = ArrayList(),
    var index: Int = -1
)
