/*
 * An immutable record of four corner Positions, near and far on the left and right.
 */
package com.elnevia.mapgridoverlay.data

data class VisibleRegionSnapshot(
        val nearLeft: Position,
        val farLeft: Position,
        val nearRight: Position,
        val farRight: Position
)
