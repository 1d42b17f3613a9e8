/*
 * Each layer has a fixed index: GRID is lowest, MIDDLE_SQUARE highest.
 */
package com.elnevia.mapgridoverlay.data

enum class LayerIndex(val index: Int) {
    GRID(-3),
    BULLSEYE(-2),
    MIDDLE_SQUARE(-1)
}
