package com.elnevia.mapgridoverlay.providers

import com.elnevia.mapgridoverlay.data.Box
import com.elnevia.mapgridoverlay.data.GridLine
import com.elnevia.mapgridoverlay.data.Position

/**
 * getGridLines assumes its box is already aligned to elnevia squares, so callers should pass an
 * aligned box, such as one from getBoundingBox.
 */
interface GridLinesProvider {
    /**
     * the bounding box in which the horizontal and vertical lines of the grid will be drawn (valid elnevia squares)
     *
     * @param currentPosition current position of the map
     * @return the box that defines this bounds
     */
    fun getBoundingBox(currentPosition: Position): Box

    /**
     * Lines separating each three word address. It assumes that the target box
     * (delimited bounding box into a valid elnevia area to draw the grid) is already aligned.
     * Calculates the lines that would divide this box
     *
     * @param box the target area to divide into a series of squares
     * @return list of grid lines
     */
    fun getGridLines(box: Box): List<GridLine>
}
