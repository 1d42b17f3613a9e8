/*
 * Image overlay data; positionFromBounds has no default and may be null.
 */
package com.elnevia.mapgridoverlay.data

data class Overlay(
    var id: String? = null,
    var image: Int,
    var position: Position,
    var zoom: Float,
    var positionFromBounds: PositionBounds?,
    var visible: Boolean = true
)
