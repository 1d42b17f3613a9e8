/*
 * Picks the height a sheet settles at after a drag.
 */
package com.zenrevan.multiplepositionsbottomsheet

interface SnappingPointFinder {
    fun computeClosestSnappingPoint(currentHeight: Int, dragged: Int): Int
}
