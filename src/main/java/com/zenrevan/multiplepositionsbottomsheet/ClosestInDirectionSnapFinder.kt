package com.zenrevan.multiplepositionsbottomsheet

/**
 * Snaps only in the direction of the drag. For limits [100, 400, 800], height 500 and dragged +30,
 * only 100 and 400 qualify, so the result is 400.
 */
class ClosestInDirectionSnapFinder(val snapLimits: List<Int>) : SnappingPointFinder {

    /**
     * Computes to which snapping point a view should be animated, based on its current position
     * and the drag exerted by scrolling
     * @param currentHeight the current height of the bottom sheet
     * @param dragged the sliding motion user did to drag the bottom sheet
     */
    override fun computeClosestSnappingPoint(currentHeight: Int, dragged: Int): Int {
        // If no limit lies in the drag direction, or dragged is 0, the current height is returned
        // unchanged.
        var nearestHeightPoint = currentHeight
        var distance = Integer.MAX_VALUE
        for (height in snapLimits) {
            // A positive drag (finger moving down) shrinks the sheet, so only lower limits count.
            if (dragged > 0 && height < currentHeight || dragged < 0 && height > currentHeight) {
                val currentDistance = Math.abs(height - currentHeight)
                if (currentDistance < distance) {
                    distance = currentDistance
                    nearestHeightPoint = height
                }
            }
        }

        return nearestHeightPoint
    }
}
