/*
 * An immutable value pairing two Position corners, compared field by field as a data class.
 */
package com.elnevia.mapgridoverlay.data

data class PositionBounds(
    val sw: Position,
    val ne: Position
)
